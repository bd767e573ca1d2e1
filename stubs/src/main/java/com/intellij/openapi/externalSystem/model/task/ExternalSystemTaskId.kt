// Stand-in for the IDE's external-system task id.
package com.intellij.openapi.externalSystem.model.task

class ExternalSystemTaskId(val id: Long) {
  override fun toString() = "task $id"
}

// Stand-in for the IDE's external-system ids.
package com.intellij.openapi.externalSystem.model

class ProjectSystemId(val id: String) {
  override fun toString() = id
}

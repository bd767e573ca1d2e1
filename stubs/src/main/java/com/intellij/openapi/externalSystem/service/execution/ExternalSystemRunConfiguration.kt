// Stand-in for the IDE's external-system run configuration: the task settings it runs.
package com.intellij.openapi.externalSystem.service.execution

import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.util.UserDataHolderBase

class ExternalSystemRunConfiguration(project: Project, val settings: ExternalSystemTaskExecutionSettings) :
  RunConfiguration(project, settings.executionName ?: ""), UserDataHolder by UserDataHolderBase() {
  companion object {
    @JvmField
    val PROGRESS_LISTENER_KEY = Key<Class<*>>("progress listener")
  }
}

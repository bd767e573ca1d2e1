// Stand-in for the IDE's external-system helpers: an execution environment for task settings,
// or null when the project path is not a directory to run in.
package com.intellij.openapi.externalSystem.util

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration
import com.intellij.openapi.project.Project
import java.io.File

object ExternalSystemUtil {
  @JvmStatic
  fun createExecutionEnvironment(project: Project, systemId: ProjectSystemId, settings: ExternalSystemTaskExecutionSettings, executorId: String): ExecutionEnvironment? {
    if (settings.externalProjectPath?.let { File(it).isDirectory } != true) return null
    val configuration = ExternalSystemRunConfiguration(project, settings)
    return ExecutionEnvironment({ "$systemId runner" }, RunnerAndConfigurationSettings(configuration))
  }
}

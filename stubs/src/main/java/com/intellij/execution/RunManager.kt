// Stand-in for the IDE's run manager: creates named run configurations of a configuration type.
package com.intellij.execution

import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project

class RunnerAndConfigurationSettings(val configuration: RunConfiguration) {
  var isActivateToolWindowBeforeRun = false
}

class RunManager private constructor(private val project: Project) {
  /**
   * Each call uses a fresh type instance and adds nothing to the manager's list.
   */
  fun createConfiguration(name: String, typeClass: Class<out ConfigurationType>): RunnerAndConfigurationSettings =
    RunnerAndConfigurationSettings(typeClass.getDeclaredConstructor().newInstance().createConfiguration(project, name))

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = RunManager(project)
  }
}

// Stand-in for the IDE's run configurations and their types.
package com.intellij.execution.configurations

import com.intellij.openapi.project.Project

open class RunConfiguration(project: Project, val name: String)

interface ConfigurationType {
  fun createConfiguration(project: Project, name: String): RunConfiguration
}

// Stand-in for the IDE's JavaScript debug run configuration: the page to open, how to break,
// source-map processing and local-to-remote URL mappings.
package com.intellij.javascript.debugger.execution

import com.intellij.execution.configurations.ConfigurationType
import com.intellij.execution.configurations.RunConfiguration
import com.intellij.openapi.project.Project

class RemoteUrlMappingBean(val localFilePath: String, val remoteUrl: String) {
  override fun toString() = "$localFilePath -> $remoteUrl"
}

class JavaScriptDebugConfiguration(project: Project, name: String) : RunConfiguration(project, name) {
  var uri: String? = null
  var useFirstLineBreakpoints = false
  var allowSourceMapHeavyProcessing = false
  var mappings: List<RemoteUrlMappingBean> = emptyList()
}

class JavascriptDebugConfigurationType : ConfigurationType {
  override fun createConfiguration(project: Project, name: String) = JavaScriptDebugConfiguration(project, name)
}

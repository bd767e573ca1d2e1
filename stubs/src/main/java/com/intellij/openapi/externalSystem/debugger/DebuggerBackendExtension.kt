// Stand-in for the IDE's external-system debugger backends: a build script reports a debugger id
// and the process parameters, `KEY=VALUE` pairs separated by `;`, and the backend with that id
// turns them into a debug configuration.
package com.intellij.openapi.externalSystem.debugger

import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.openapi.project.Project

interface DebuggerBackendExtension {
  fun id(): String

  fun debugConfigurationSettings(project: Project, processName: String, processParameters: String): RunnerAndConfigurationSettings

  fun splitParameters(processParameters: String): Map<String, String> =
    processParameters.split(';').map { it.trim() }.filter { it.isNotEmpty() }.associate {
      val separator = it.indexOf('=')
      if (separator < 0) it to "" else it.substring(0, separator).trim() to it.substring(separator + 1).trim()
    }
}

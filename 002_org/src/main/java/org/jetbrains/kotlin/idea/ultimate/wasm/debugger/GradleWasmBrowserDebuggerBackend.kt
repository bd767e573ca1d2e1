/*
 * Builds the IDE-side JavaScript debug run configuration for a Kotlin/Wasm browser run from a
 * parameter string that is split into a key-value map. The map supplies the dev server port and
 * the Wasm flag, and the configuration opens the root page on localhost with first-line
 * breakpoints.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfiguration
import com.intellij.javascript.debugger.execution.JavascriptDebugConfigurationType
import com.intellij.openapi.externalSystem.debugger.DebuggerBackendExtension
import com.intellij.openapi.project.Project

class GradleWasmBrowserDebuggerBackend : DebuggerBackendExtension {
    override fun id(): String = ID

    override fun debugConfigurationSettings(project: Project, processName: String, processParameters: String): RunnerAndConfigurationSettings {
        val configurationSettings = RunManager.getInstance(project).createConfiguration(processName, JavascriptDebugConfigurationType::class.java)
        val params = splitParameters(processParameters)
        // A missing port key falls back to 8080, but a present, non-numeric value makes toInt
        // throw.
        val port = params["DEBUG_SERVER_PORT"]?.toInt() ?: "8080"
        // getValue throws if IS_WASM is absent, and toBoolean is true only for a case-insensitive
        // "true".
        val isWasm = params.getValue("IS_WASM").toBoolean()

        (configurationSettings.configuration as JavaScriptDebugConfiguration).apply {
            uri = "http://localhost:$port/"
            useFirstLineBreakpoints = true
            if (isWasm) {
                allowSourceMapHeavyProcessing = true
            }
        }

        return configurationSettings
    }

    companion object {
        /**
         * Equals the DEBUGGER_ID value substituted into the run init script.
         */
        const val ID = "Gradle Kotlin/Wasm Browser"
    }
}

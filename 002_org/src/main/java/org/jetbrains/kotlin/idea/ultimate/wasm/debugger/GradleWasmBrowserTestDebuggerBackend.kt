/*
 * Builds the JavaScript debug run configuration for Kotlin/Wasm browser tests from a parameter
 * string that is split into a key-value map. The map gives the port, module directory, Karma
 * webpack output directory, Wasm flag and an optional debug page path. MODULE_DIR,
 * KARMA_WEBPACK_OUTPUT_DIR and IS_WASM must be present, or getValue throws. For Wasm, a URL
 * mapping ties the local module directory to the served output path.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger

import com.intellij.execution.RunManager
import com.intellij.execution.RunnerAndConfigurationSettings
import com.intellij.javascript.debugger.execution.JavaScriptDebugConfiguration
import com.intellij.javascript.debugger.execution.JavascriptDebugConfigurationType
import com.intellij.javascript.debugger.execution.RemoteUrlMappingBean
import com.intellij.openapi.externalSystem.debugger.DebuggerBackendExtension
import com.intellij.openapi.project.Project
import java.nio.file.Paths
import kotlin.io.path.invariantSeparatorsPathString

class GradleWasmBrowserTestDebuggerBackend : DebuggerBackendExtension {
    override fun id(): String = ID

    override fun debugConfigurationSettings(project: Project, processName: String, processParameters: String): RunnerAndConfigurationSettings {
        val configurationSettings = RunManager.getInstance(project).createConfiguration(processName, JavascriptDebugConfigurationType::class.java)
        val params = splitParameters(processParameters)
        val port = params["DEBUG_SERVER_PORT"]?.toInt() ?: "9876"
        val moduleDir = params.getValue("MODULE_DIR")
        // Separators are normalized to forward slashes so the path can be appended to a URL.
        val karmaWebpackOutputDir = Paths.get(params.getValue(KARMA_WEBPACK_OUTPUT_DIR)).invariantSeparatorsPathString
        val isWasm = params.getValue(IS_WASM).toBoolean()

        val rootDirectory = "http://localhost:$port"

        (configurationSettings.configuration as JavaScriptDebugConfiguration).apply {
            // debug path configuration
            val debugPath = params[DEBUG_PATH] ?: "/debug.html"
            uri = rootDirectory + debugPath
            useFirstLineBreakpoints = true
            if (isWasm) {
                // For example, with port 9876 and output dir /w/out, moduleDir maps to
                // localhost:9876 followed by /absolute/w/out.
                mappings = listOf(RemoteUrlMappingBean(moduleDir, "$rootDirectory/absolute$karmaWebpackOutputDir"))
                allowSourceMapHeavyProcessing = false
            }
        }

        return configurationSettings
    }

    companion object {
        const val ID = "Gradle Kotlin/Wasm Browser Test"
        /**
         * These key names are also substituted into the test init script, so both sides use the
         * same parameter keys.
         */
        const val KARMA_WEBPACK_OUTPUT_DIR = "KARMA_WEBPACK_OUTPUT_DIR"
        const val IS_WASM = "IS_WASM"
        const val DEBUG_PATH = "DEBUG_PATH"
    }
}

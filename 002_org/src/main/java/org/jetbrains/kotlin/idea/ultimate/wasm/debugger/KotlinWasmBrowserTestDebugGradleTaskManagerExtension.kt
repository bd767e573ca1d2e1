/*
 * Prepares the Gradle side of Kotlin/Wasm browser test debugging, following the run-task extension
 * but with its own template and script name. On each configureTasks call, it joins the tooling
 * extension provider script with a resource template and registers the result in the execution
 * settings. The template's four placeholders are filled with Groovy string literals. These are the
 * parameter keys and debugger id that GradleWasmBrowserTestDebuggerBackend reads, so the two must
 * stay in step when a key is renamed. Any exception is logged as an error instead of failing the
 * task.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import org.gradle.util.GradleVersion
import org.jetbrains.annotations.ApiStatus
import org.jetbrains.plugins.gradle.service.execution.GradleGroovyUtil
import org.jetbrains.plugins.gradle.service.execution.GradleInitScriptUtil
import org.jetbrains.plugins.gradle.service.task.GradleTaskManagerExtension
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings

/**
 * Adds a Gradle init script that configures Kotlin/Wasm browser test tasks for debugging.
 */
@ApiStatus.Internal
class KotlinWasmBrowserTestDebugGradleTaskManagerExtension : GradleTaskManagerExtension {
    override fun configureTasks(projectPath: String, id: ExternalSystemTaskId, settings: GradleExecutionSettings, gradleVersion: GradleVersion?) {
        try {
            // KARMA_WEBPACK_OUTPUT_DIR and DEBUG_PATH come from the backend's constants, while
            // DEBUGGER_ID and IS_WASM are literals equal to the backend's ID and IS_WASM.
            val initScriptText = GradleInitScriptUtil.joinInitScripts(
                arrayOf(
                    GradleInitScriptUtil.loadToolingExtensionProvidingInitScript(GradleInitScriptUtil.GRADLE_TOOLING_EXTENSION_CLASSES),
                    GradleInitScriptUtil.loadInitScript(javaClass, "/org/jetbrains/kotlin/idea/ultimate/wasm/debugger/GradleWasmBrowserTestDebugConfigurator.gradle",
                                                        mapOf(
                                                            "DEBUGGER_ID" to GradleGroovyUtil.toGroovyStringLiteral("Gradle Kotlin/Wasm Browser Test"),
                                                            "IS_WASM" to GradleGroovyUtil.toGroovyStringLiteral("IS_WASM"),
                                                            "KARMA_WEBPACK_OUTPUT_DIR" to GradleGroovyUtil.toGroovyStringLiteral(GradleWasmBrowserTestDebuggerBackend.KARMA_WEBPACK_OUTPUT_DIR),
                                                            "DEBUG_PATH" to GradleGroovyUtil.toGroovyStringLiteral(GradleWasmBrowserTestDebuggerBackend.DEBUG_PATH),
                                                        ))
                )
            )

            // The script is stored under a name distinct from the run-debugger script's.
            settings.addInitScript(KOTLIN_WASM_BROWSER_TEST_RUN_DEBUGGER_SCRIPT_NAME, initScriptText)
        } catch (e: Exception) {
            LOG.error("Gradle: not possible to attach a Browser debugger agent.", e)
        }
    }

    companion object {
        private const val KOTLIN_WASM_BROWSER_TEST_RUN_DEBUGGER_SCRIPT_NAME = "ijKotlinWasmBrowserTestDebugger"
        private val LOG = Logger.getInstance(javaClass)
    }
}

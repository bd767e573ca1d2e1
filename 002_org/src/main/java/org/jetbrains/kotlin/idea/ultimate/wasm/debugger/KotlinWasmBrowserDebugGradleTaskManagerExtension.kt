/*
 * Prepares the Gradle side of Kotlin/Wasm browser run debugging by building one init script text
 * and registering it in the execution settings before tasks run. The text joins the script that
 * provides the IDE's tooling extension classes with a Groovy template from the plugin's resources,
 * and each placeholder of that template is filled with a Groovy string literal. Failures while
 * loading or joining are logged, and the run continues without the script.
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
 * Adds a Gradle init script that configures Kotlin/Wasm browser run tasks for debugging.
 */
@ApiStatus.Internal
class KotlinWasmBrowserDebugGradleTaskManagerExtension : GradleTaskManagerExtension {
    override fun configureTasks(projectPath: String, id: ExternalSystemTaskId, settings: GradleExecutionSettings, gradleVersion: GradleVersion?) {
        try {
            // The template is loaded relative to this class. Its values are the IS_WASM key that
            // GradleWasmBrowserDebuggerBackend reads and a debugger id equal to that backend's ID,
            // so renaming either side needs the other changed too.
            val initScriptText = GradleInitScriptUtil.joinInitScripts(
                arrayOf(
                    GradleInitScriptUtil.loadToolingExtensionProvidingInitScript(GradleInitScriptUtil.GRADLE_TOOLING_EXTENSION_CLASSES),
                    GradleInitScriptUtil.loadInitScript(javaClass, "/org/jetbrains/kotlin/idea/ultimate/wasm/debugger/GradleWasmBrowserDebugConfigurator.gradle",
                                                        mapOf(
                                                            "IS_WASM" to GradleGroovyUtil.toGroovyStringLiteral("IS_WASM"),
                                                            "DEBUGGER_ID" to GradleGroovyUtil.toGroovyStringLiteral("Gradle Kotlin/Wasm Browser"),
                                                        ))
                )
            )

            // The fixed script name differs from the one the test extension registers.
            settings.addInitScript(KOTLIN_WASM_BROWSER_RUN_DEBUGGER_SCRIPT_NAME, initScriptText)
        } catch (e: Exception) {
            // Nothing is added to settings on this path.
            LOG.error("Gradle: not possible to attach a Browser debugger agent.", e)
        }
    }

    companion object {
        private const val KOTLIN_WASM_BROWSER_RUN_DEBUGGER_SCRIPT_NAME = "ijKotlinWasmBrowserRunDebugger"
        private val LOG = Logger.getInstance(javaClass)
    }
}

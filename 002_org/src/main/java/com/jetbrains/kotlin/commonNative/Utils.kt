/*
 * Runs Gradle tasks through the IDE's external-system run machinery and reports whether the run
 * succeeded. The shorter overload forwards to the full one with no explicit Gradle arguments. The
 * full overload fills task execution settings, builds an execution environment from them, attaches
 * the build-view progress listener, and then starts the run with the default Run executor. It
 * returns false when no environment can be created; otherwise it returns the result of doRunTask.
 */
package com.jetbrains.kotlin.commonNative

import com.intellij.build.BuildViewManager
import com.intellij.execution.executors.DefaultRunExecutor
import com.intellij.execution.impl.RunConfigurationBeforeRunProvider
import com.intellij.openapi.externalSystem.model.execution.ExternalSystemTaskExecutionSettings
import com.intellij.openapi.externalSystem.service.execution.ExternalSystemRunConfiguration
import com.intellij.openapi.externalSystem.util.ExternalSystemUtil
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.text.StringUtil
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.gradle.util.GradleConstants

/**
 * This overload lets callers that have no extra Gradle argument string keep the shorter signature.
 */
fun runBuildTasks(
    project: Project,
    @Nls forTaskName: String,
    taskNames: List<String>,
    projectPath: String,
    activateToolWindowBeforeRun: Boolean,
    env: Map<String, String>? = null,
    parameters: Map<String, String>? = null,
    executionId: Long? = null
): Boolean = runBuildTasks(
    project,
    forTaskName,
    taskNames,
    projectPath,
    activateToolWindowBeforeRun,
    env,
    parameters,
    executionId,
    null
)

fun runBuildTasks(
    project: Project,
    @Nls forTaskName: String,
    taskNames: List<String>,
    projectPath: String,
    activateToolWindowBeforeRun: Boolean,
    env: Map<String, String>? = null,
    parameters: Map<String, String>? = null,
    executionId: Long? = null,
    explicitGradleArguments: String? = null
): Boolean {
    val settings = ExternalSystemTaskExecutionSettings()
    settings.executionName = KonanBundle.message("build.konan.for", forTaskName)
    settings.externalProjectPath = projectPath
    settings.taskNames = taskNames
    settings.externalSystemIdString = GradleConstants.SYSTEM_ID.id
    env?.let { settings.env = it }
    // Each entry becomes a quoted project property with its quotes escaped. For example, mapOf("a"
    // to "x") gives -Pa="x". An empty map joins to a blank string, which is dropped as null.
    val joinedParametersMap = parameters
        ?.entries
        ?.joinToString(" ") { """-P${it.key}="${StringUtil.escapeQuotes(it.value)}"""" }
        ?.takeIf { it.isNotBlank() }
    val explicitArguments = explicitGradleArguments?.takeIf { it.isNotBlank() }
    // Parts that are null are left out, so with neither part present the script parameters are an
    // empty string. With both present you get, for example, -Pa="x" --info.
    settings.scriptParameters = listOfNotNull(joinedParametersMap, explicitArguments).joinToString(" ")

    val environment = ExternalSystemUtil.createExecutionEnvironment(
        project,
        GradleConstants.SYSTEM_ID,
        settings,
        "Run"
    ) ?: return false

    val runner = environment.runner

    // The environment's own execution id is replaced only when the caller supplies one.
    executionId?.let { environment.executionId = it }

    // The flag is applied only when the environment carries run settings; otherwise it is ignored.
    environment.runnerAndConfigurationSettings?.isActivateToolWindowBeforeRun = activateToolWindowBeforeRun

    // make sure the run configuration gets build progress listener
    ExternalSystemRunConfiguration.PROGRESS_LISTENER_KEY.set(
        environment.runnerAndConfigurationSettings?.configuration as? ExternalSystemRunConfiguration,
        BuildViewManager::class.java
    )

    return RunConfigurationBeforeRunProvider.doRunTask(
        DefaultRunExecutor.getRunExecutorInstance().id,
        environment,
        runner
    )
}

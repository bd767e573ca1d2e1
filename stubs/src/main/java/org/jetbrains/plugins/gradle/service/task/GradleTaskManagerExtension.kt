// Stand-in for the IDE's Gradle task-manager extensions: told before Gradle tasks run.
package org.jetbrains.plugins.gradle.service.task

import com.intellij.openapi.externalSystem.model.task.ExternalSystemTaskId
import org.gradle.util.GradleVersion
import org.jetbrains.plugins.gradle.settings.GradleExecutionSettings

interface GradleTaskManagerExtension {
  fun configureTasks(projectPath: String, id: ExternalSystemTaskId, settings: GradleExecutionSettings, gradleVersion: GradleVersion?) {}
}

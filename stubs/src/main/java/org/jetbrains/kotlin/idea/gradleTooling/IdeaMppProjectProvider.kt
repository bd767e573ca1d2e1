// Stand-in for the Kotlin plugin's provider of the multiplatform model during a Gradle import.
package org.jetbrains.kotlin.idea.gradleTooling

import org.jetbrains.kotlin.idea.projectModel.KotlinMPPGradleModel
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider

object IdeaMppProjectProvider : ProjectImportModelProvider {
  val MODEL_CLASSPATH: Set<Class<*>> = setOf(KotlinMPPGradleModel::class.java)
}

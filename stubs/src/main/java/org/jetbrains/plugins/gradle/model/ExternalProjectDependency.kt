// Stand-in for the IDE's Gradle dependency model: a dependency on another project of the build.
package org.jetbrains.plugins.gradle.model

open class ExternalProjectDependency(val name: String, val projectPath: String) {
  override fun toString() = "project $projectPath"
}

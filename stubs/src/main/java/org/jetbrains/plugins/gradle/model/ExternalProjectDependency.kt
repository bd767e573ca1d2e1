// Stand-in for the IDE's Gradle dependency model: dependencies on another project of the build or
// on a library file.
package org.jetbrains.plugins.gradle.model

interface ExternalDependency

open class ExternalProjectDependency(val projectPath: String) : ExternalDependency {
  override fun toString() = "project $projectPath"
}

open class ExternalLibraryDependency(val file: java.io.File) : ExternalDependency {
  override fun toString() = "library $file"
}

/** Marks the models that a Gradle import fetches. */
interface ProjectImportModelProvider

// Stand-in for the Kotlin Gradle plugin's multiplatform project model as the IDE imports it.
package org.jetbrains.kotlin.idea.projectModel

import java.io.File

typealias KotlinDependencyId = Long
typealias KotlinDependency = org.jetbrains.plugins.gradle.model.ExternalDependency

enum class KotlinPlatform { COMMON, JVM, JS, WASM, NATIVE }

interface KotlinComponent {
  val name: String
}

class KotlinCompilation(override val name: String) : KotlinComponent

class KonanArtifactModel(
  val executableName: String?,
  val type: String,
  val targetPlatform: String,
  val file: File,
  val buildTaskPath: String,
  val freeCompilerArgs: Array<String>?,
  val exportDependencies: Array<KotlinDependencyId>?,
)

class KotlinTarget(
  val name: String,
  val platform: KotlinPlatform,
  val compilations: Collection<KotlinCompilation>,
  val konanArtifacts: Collection<KonanArtifactModel>,
)

/**
 * A plain class here, while the real model is an interface with more members, such as its source
 * sets.
 */
class KotlinMPPGradleModel(
  val targets: Collection<KotlinTarget>,
  val dependencyMap: Map<KotlinDependencyId, KotlinDependency>,
  val kotlinNativeHome: String,
)

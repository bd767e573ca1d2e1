// Stand-in for Gradle's version type.
package org.gradle.util

class GradleVersion private constructor(val version: String) {
  override fun toString() = "Gradle $version"

  companion object {
    @JvmStatic
    fun version(version: String) = GradleVersion(version)
  }
}

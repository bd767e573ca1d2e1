// Stand-in for the IDE's Gradle execution settings: the init scripts, by name, added to a run.
package org.jetbrains.plugins.gradle.settings

class GradleExecutionSettings {
  val initScripts = LinkedHashMap<String, String>()

  fun addInitScript(name: String, text: String) {
    initScripts[name] = text
  }
}

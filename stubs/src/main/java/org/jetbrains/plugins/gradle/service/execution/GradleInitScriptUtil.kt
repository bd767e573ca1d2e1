// Stand-in for the IDE's Gradle init-script helpers: scripts loaded from resources with their
// `${KEY}` placeholders filled, Groovy string literals, a script that puts the classes of the
// tooling extension on the build's class path, and joining scripts into one.
package org.jetbrains.plugins.gradle.service.execution

import java.io.File

object GradleGroovyUtil {
  @JvmStatic
  fun toGroovyStringLiteral(text: String): String = "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'"
}

object GradleInitScriptUtil {
  @JvmField
  val GRADLE_TOOLING_EXTENSION_CLASSES: Set<Class<*>> = setOf(GradleInitScriptUtil::class.java)

  @JvmStatic
  fun loadToolingExtensionProvidingInitScript(classes: Set<Class<*>>): String {
    val paths = classes.map { File(it.protectionDomain.codeSource.location.toURI()).path }.distinct()
    return "initscript {\n  dependencies {\n    classpath files(" +
      paths.joinToString(", ") { GradleGroovyUtil.toGroovyStringLiteral(it) } + ")\n  }\n}\n"
  }

  /**
   * Throws IllegalArgumentException when the resource is missing or a placeholder is left unfilled.
   */
  @JvmStatic
  fun loadInitScript(aClass: Class<*>, resourcePath: String, parameters: Map<String, String>): String {
    val text = aClass.getResource(resourcePath)?.readText() ?: throw IllegalArgumentException("no init script $resourcePath")
    val filled = parameters.entries.fold(text) { acc, (key, value) -> acc.replace("\${$key}", value) }
    Regex("\\$\\{([A-Z_]+)}").find(filled)?.let { throw IllegalArgumentException("init script $resourcePath: no value for ${it.value}") }
    return filled
  }

  @JvmStatic
  fun joinInitScripts(scripts: Array<String>): String = scripts.joinToString("\n")
}

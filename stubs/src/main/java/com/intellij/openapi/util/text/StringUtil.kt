// Stand-in for the IDE's string helpers.
package com.intellij.openapi.util.text

object StringUtil {
  /** Puts a backslash before each double quote that has none. */
  @JvmStatic
  fun escapeQuotes(text: String): String = Regex("(?<!\\\\)\"").replace(text, "\\\\\"")
}

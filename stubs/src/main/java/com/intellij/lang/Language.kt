// Stand-in for the IDE's languages.
package com.intellij.lang

open class Language(val id: String) {
  override fun toString() = id
}

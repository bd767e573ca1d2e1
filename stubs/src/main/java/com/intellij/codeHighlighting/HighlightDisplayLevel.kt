// Stand-in for the IDE's highlighting levels of inspections.
package com.intellij.codeHighlighting

class HighlightDisplayLevel(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField val WEAK_WARNING = HighlightDisplayLevel("WEAK WARNING")
  }
}

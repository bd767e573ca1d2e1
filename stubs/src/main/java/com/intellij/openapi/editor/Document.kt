// Stand-in for the IDE's documents: the text of a file, and line numbers of its offsets.
package com.intellij.openapi.editor

class Document(private val currentText: () -> String) {
  val text: String get() = currentText()

  /** The 0-based line of the offset. */
  fun getLineNumber(offset: Int): Int = text.subSequence(0, offset).count { it == '\n' }
}

// Stand-in for the IDE's text ranges: a start offset and an end offset, the end excluded.
package com.intellij.openapi.util

data class TextRange(val startOffset: Int, val endOffset: Int) {
  val length: Int get() = endOffset - startOffset

  fun contains(offset: Int) = offset in startOffset until endOffset
}

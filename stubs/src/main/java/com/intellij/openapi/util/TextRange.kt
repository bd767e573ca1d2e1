// Stand-in for the IDE's text ranges: a start offset and an end offset, the end excluded.
package com.intellij.openapi.util

data class TextRange(val startOffset: Int, val endOffset: Int) {
  fun contains(offset: Int) = offset in startOffset until endOffset
}

// Stand-in for the IDE's debugger value presentation: renders a value's text in styled parts.
package com.intellij.xdebugger.frame.presentation

abstract class XValuePresentation {
  abstract fun renderValue(renderer: XValueTextRenderer)

  interface XValueTextRenderer {
    fun renderValue(value: String)
    fun renderStringValue(value: String, additionalSpecialCharsToHighlight: String?, maxLength: Int)
    fun renderNumericValue(value: String)
    fun renderKeywordValue(value: String)
    fun renderComment(comment: String)
  }
}

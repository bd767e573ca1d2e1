// Stand-in for the IDE's debugger tree view: a node that keeps the presentation and children it is
// given, and prints them as text (comments in the tree's grey, here as they are).
package com.intellij.xdebugger.frame

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import javax.swing.Icon

class TextNode : XValueNode, XCompositeNode {
  var presentation: XValuePresentation? = null
    private set
  val children = mutableListOf<XNamedValue>()

  override fun isObsolete() = false

  override fun setPresentation(icon: Icon?, presentation: XValuePresentation, hasChildren: Boolean) {
    this.presentation = presentation
  }

  override fun addChildren(children: XValueChildrenList, last: Boolean) {
    this.children += children.values
  }

  override fun setAlreadySorted(alreadySorted: Boolean) {}

  val text: String get() = presentation?.let(::render).orEmpty()

  companion object {
    fun render(presentation: XValuePresentation): String = buildString {
      presentation.renderValue(object : XValuePresentation.XValueTextRenderer {
        override fun renderValue(value: String) { append(value) }
        override fun renderStringValue(value: String, additionalSpecialCharsToHighlight: String?, maxLength: Int) {
          append('"').append(value.take(maxLength)).append('"')
        }
        override fun renderNumericValue(value: String) { append(value) }
        override fun renderKeywordValue(value: String) { append(value) }
        override fun renderComment(comment: String) { append(comment) }
      })
    }
  }
}

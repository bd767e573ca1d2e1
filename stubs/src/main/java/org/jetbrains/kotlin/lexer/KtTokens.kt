// Stand-in for the Kotlin lexer's token types used by the plugin and by syntax-tree builders.
package org.jetbrains.kotlin.lexer

import com.intellij.psi.tree.IElementType

object KtTokens {
  @JvmField val IDENTIFIER = IElementType("IDENTIFIER")
  @JvmField val RBRACE = IElementType("RBRACE")
  @JvmField val INLINE_KEYWORD = IElementType("inline")
}

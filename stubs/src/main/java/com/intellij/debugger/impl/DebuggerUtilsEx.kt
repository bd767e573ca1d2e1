// Stand-in for the IDE's debugger helpers: the code-fragment factory for a text in a context.
package com.intellij.debugger.impl

import com.intellij.debugger.engine.evaluation.CodeFragmentFactory
import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.psi.PsiElement

object DebuggerUtilsEx {
  @JvmStatic
  fun findAppropriateCodeFragmentFactory(text: TextWithImports, context: PsiElement?): CodeFragmentFactory = CodeFragmentFactory()
}

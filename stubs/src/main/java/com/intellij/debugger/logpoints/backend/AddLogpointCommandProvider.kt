// Stand-in for the IDE's "add logpoint" completion command: a language offers the expressions at
// the caret that a logpoint can log.
package com.intellij.debugger.logpoints.backend

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext
import com.intellij.debugger.logpoints.backend.inspection.NextExecutableLineHooksProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

abstract class AddLogpointCommandProvider {
  abstract val hooks: NextExecutableLineHooksProvider

  abstract fun getCommandElements(psiFile: PsiFile, offset: Int): List<PsiElement>

  abstract fun isInvalidCommandPosition(context: CommandCompletionProviderContext, contextElement: PsiElement): Boolean

  /** Keeps the first element at each start offset. */
  protected fun List<PsiElement>.distinctByStartOffset(): List<PsiElement> = distinctBy { it.textRange.startOffset }
}

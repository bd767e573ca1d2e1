// Stand-in for the IDE's command completion: the context of a command typed at an offset.
package com.intellij.codeInsight.completion.command

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.leaves

class CommandCompletionProviderContext(psiFile: PsiFile, offset: Int)

/** The leaf that ends at the offset (the one just before the caret), or null. */
fun getCommandContext(offset: Int, psiFile: PsiFile): PsiElement? =
  if (offset <= 0) null else psiFile.leaves().firstOrNull { it.textRange.contains(offset - 1) }

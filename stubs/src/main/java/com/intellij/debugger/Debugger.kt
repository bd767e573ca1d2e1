// Stand-in for the IDE's Java debugger: source positions, the process being debugged with its
// stopped frame, and the classes the evaluator defined in it. The debuggee is played by the host.
package com.intellij.debugger

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

class SourcePosition(val file: PsiFile, val line: Int, val offset: Int) {
  companion object {
    @JvmStatic
    fun createFromElement(element: PsiElement): SourcePosition? {
      val file = element.containingFile ?: return null
      val offset = element.textRange.startOffset
      return SourcePosition(file, PsiDocumentManager.getInstance(file.project).getDocument(file).getLineNumber(offset), offset)
    }
  }
}

// Stand-in for the IDE's Java debugger: source positions, the process being debugged with its
// stopped frame, and the classes the evaluator defined in it. The debuggee is played by the host.
package com.intellij.debugger

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** Where an element of a file stands. */
class SourcePosition private constructor() {
  companion object {
    @JvmStatic
    fun createFromElement(element: PsiElement): SourcePosition? = element.containingFile?.let { SourcePosition() }
  }
}

// Stand-in for the IDE's debugger positions and the lookup of the code element at a position.
package com.intellij.xdebugger

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.util.leaves

/** A 0-based line and the offset in the file where it starts. */
class XSourcePosition(val file: VirtualFile, val line: Int, val offset: Int)

class XDebuggerUtil private constructor() {
  /** The first leaf at or after the offset that is not whitespace. */
  fun findContextElement(file: VirtualFile, offset: Int, project: Project, checkXml: Boolean): PsiElement? {
    val psiFile = PsiManager.getInstance(project).findFile(file) ?: return null
    return psiFile.leaves().firstOrNull { it.textRange.endOffset > offset && it !is PsiWhiteSpace }
  }

  companion object {
    private val instance = XDebuggerUtil()

    @JvmStatic
    fun getInstance() = instance
  }
}

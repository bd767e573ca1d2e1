// Stand-in for the IDE's syntax tree (PSI): leaves, whitespace, comments, files and code
// fragments, visitors, smart pointers, and the document of a file.
package com.intellij.psi

import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.tree.IElementType

open class LeafPsiElement(val tokenType: IElementType, private val leafText: String) : PsiElement() {
  override fun getText() = leafText

  override fun toString() = "$tokenType '$leafText'"
}

class PsiWhiteSpace(text: String) : LeafPsiElement(IElementType("WHITE_SPACE"), text)

class PsiComment(text: String) : LeafPsiElement(IElementType("COMMENT"), text)

open class PsiFile(private val project: Project, val name: String) : PsiElement() {
  var virtualFile: VirtualFile? = null

  open val originalFile: PsiFile get() = this

  override fun getProject() = project
}

interface PsiCodeFragment

open class PsiElementVisitor {
  open fun visitElement(element: PsiElement) {}
}

interface SmartPsiElementPointer<E : PsiElement> {
  val element: E?
}

class PsiDocumentManager private constructor() {
  /** The document of the file: its current text, read on each call. */
  fun getDocument(file: PsiFile): Document = Document { file.text }

  companion object {
    private val instance = PsiDocumentManager()

    @JvmStatic
    fun getInstance(project: Project) = instance
  }
}

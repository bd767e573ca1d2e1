// Stand-in for the IDE's local inspections: a tool builds a visitor, the host runs it over every
// element of a file, and the problems land in the holder with their fixes.
package com.intellij.codeInspection

import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.PsiFile

enum class ProblemHighlightType { GENERIC_ERROR_OR_WARNING }

interface LocalQuickFix {
  val familyName: String

  fun applyFix(project: Project, element: PsiElement)
}

class ProblemDescriptor(val element: PsiElement, val descriptionTemplate: String, val highlightType: ProblemHighlightType, val fixes: List<LocalQuickFix>)

class ProblemsHolder(val project: Project, val file: PsiFile) {
  val results = mutableListOf<ProblemDescriptor>()

  fun registerProblem(element: PsiElement, description: String, highlightType: ProblemHighlightType, vararg fixes: LocalQuickFix) {
    results += ProblemDescriptor(element, description, highlightType, fixes.toList())
  }
}

class LocalInspectionToolSession(file: PsiFile)

abstract class LocalInspectionTool {
  open fun getDefaultLevel(): HighlightDisplayLevel = HighlightDisplayLevel.WEAK_WARNING

  open fun isAvailableForFile(file: PsiFile): Boolean = true

  abstract fun buildVisitor(holder: ProblemsHolder, isOnTheFly: Boolean, session: LocalInspectionToolSession): PsiElementVisitor

  /** What the host does: the visitor visits every element of an available file. */
  fun inspect(file: PsiFile): List<ProblemDescriptor> {
    if (!isAvailableForFile(file)) return emptyList()
    val holder = ProblemsHolder(file.project, file)
    val visitor = buildVisitor(holder, false, LocalInspectionToolSession(file))
    fun visit(element: PsiElement) {
      element.accept(visitor)
      element.children.forEach(::visit)
    }
    visit(file)
    return holder.results
  }
}

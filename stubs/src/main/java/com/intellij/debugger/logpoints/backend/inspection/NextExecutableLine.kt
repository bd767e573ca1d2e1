// Stand-in for the IDE's print-to-logpoint support: a language tells the host, through its hooks,
// where the statement after a print call is; the host offers to replace the print call with a
// logpoint on that line, and the fix hands the rewrite back to the hooks.
package com.intellij.debugger.logpoints.backend.inspection

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

/** The element the logpoint goes on. */
class NextExecutableLine(val anchor: SmartPsiElementPointer<PsiElement>)

interface NextExecutableLineHooksProvider {
  val breakpointTypes: List<Class<out XLineBreakpointType<*>>>

  fun shouldBeReplacedWithLogpoint(element: PsiElement): Boolean
  fun getContainingStatement(element: PsiElement): PsiElement?
  fun isTheOnlyStatementInBlock(statement: PsiElement): Boolean
  fun canPutAt(element: PsiElement, line: Int): Boolean
  fun isWhitespace(element: PsiElement): Boolean
  fun isComment(element: PsiElement): Boolean
  fun isStatementSeparator(element: PsiElement): Boolean
  fun shouldStopLooking(nextElement: PsiElement): Boolean
  fun getInnermostEnclosingBlockRBrace(statement: PsiElement): PsiElement?
  fun getExpressionTextToLog(printCall: PsiElement): String
  fun rewriteAndPointAtAnchor(project: Project, statement: PsiElement, lookupResult: NextExecutableLine): SmartPsiElementPointer<PsiElement>
}

/**
 * The statement after [statement], skipping whitespace, comments and separators, or the block's
 * closing brace; null where the hooks say to stop or no logpoint can go.
 */
fun findNextExecutableLine(statement: PsiElement, hooks: NextExecutableLineHooksProvider): NextExecutableLine? {
  var next = statement.nextSibling
  while (next != null && (hooks.isWhitespace(next) || hooks.isComment(next) || hooks.isStatementSeparator(next))) next = next.nextSibling
  if (next != null && hooks.shouldStopLooking(next)) return null
  val anchor = next ?: hooks.getInnermostEnclosingBlockRBrace(statement) ?: return null
  if (!hooks.canPutAt(anchor, lineOf(anchor) ?: return null)) return null
  return NextExecutableLine(object : SmartPsiElementPointer<PsiElement> {
    override val element get() = anchor.takeIf { it.isValid }
  })
}

/** The 0-based line where the element starts in its file's document. */
private fun lineOf(element: PsiElement): Int? {
  val file = element.containingFile ?: return null
  return PsiDocumentManager.getInstance(file.project).getDocument(file).getLineNumber(element.textRange.startOffset)
}

/** Registers the problem on [element] when its statement has a next executable line. */
fun analyzeAndRegister(
  holder: ProblemsHolder,
  element: PsiElement,
  hooks: NextExecutableLineHooksProvider,
  descriptor: String,
  fixName: String,
  highlightType: ProblemHighlightType,
) {
  val statement = hooks.getContainingStatement(element) ?: return
  val next = findNextExecutableLine(statement, hooks) ?: return
  val text = hooks.getExpressionTextToLog(element)
  holder.registerProblem(element, descriptor, highlightType, object : LocalQuickFix {
    override val familyName = fixName

    override fun applyFix(project: Project, element: PsiElement) {
      val anchor = hooks.rewriteAndPointAtAnchor(project, statement, next).element ?: return
      LOGPOINTS += "line ${(lineOf(anchor) ?: return) + 1}: $text (at $anchor)"
    }
  })
}

/** The logpoints the fixes set, as the host's breakpoint list shows them. */
val LOGPOINTS = java.util.concurrent.CopyOnWriteArrayList<String>()

fun getPrintToLogpointProblemHighlightType(project: Project, file: PsiFile) = ProblemHighlightType.GENERIC_ERROR_OR_WARNING

/*
 * Supplies the Kotlin-specific answers used by the next-executable-line logic: which element
 * counts as a statement in a block, what counts as whitespace, a comment or a separator, where the
 * search stops, and whether a Kotlin line breakpoint fits on a line. When a print statement is
 * rewritten, rewriteAndPointAtAnchor first removes the semicolons after it. It then moves
 * statements that start on the same line onto their own lines, deletes the statement and returns
 * the anchor pointer from the lookup. The text to log is the source text of the enclosing call's
 * first argument.
 */
package com.intellij.debugger.logpoints.kotlin.inspection

import com.intellij.debugger.logpoints.backend.inspection.NextExecutableLine
import com.intellij.debugger.logpoints.backend.inspection.NextExecutableLineHooksProvider
import com.intellij.openapi.editor.Document
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiComment
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiWhiteSpace
import com.intellij.psi.SmartPsiElementPointer
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import org.jetbrains.kotlin.idea.debugger.breakpoints.KotlinLineBreakpointType
import org.jetbrains.kotlin.psi.KtBlockExpression
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtLabeledExpression
import org.jetbrains.kotlin.psi.KtLoopExpression
import org.jetbrains.kotlin.psi.KtPsiFactory

class KotlinNextExecutableLineHooksProvider : NextExecutableLineHooksProvider {
    override fun shouldBeReplacedWithLogpoint(element: PsiElement): Boolean {
        // This check never marks an element for replacement.
        return false
    }

    override fun getContainingStatement(element: PsiElement): PsiElement? {
        // The element itself is excluded; its nearest expression ancestor counts as a statement
        // only if that ancestor sits directly in a block, otherwise the result is null.
        val root = PsiTreeUtil.getParentOfType(element, KtExpression::class.java, true) ?: return null
        return if (root.parent is KtBlockExpression) root else null
    }

    override val breakpointTypes: List<Class<out XLineBreakpointType<*>>> = listOf(KotlinLineBreakpointType::class.java)
    override fun isTheOnlyStatementInBlock(statement: PsiElement): Boolean {
        // Uses an identity comparison, so the result is true only when the block holds exactly
        // this one statement; an element outside a block gives false.
        return (statement.parent as? KtBlockExpression)?.statements?.singleOrNull() === statement
    }

    override fun canPutAt(element: PsiElement, line: Int): Boolean {
        // The original file is used so that a PSI copy maps back to its source file; without a
        // virtual file, no breakpoint can be placed.
        val file = element.containingFile?.originalFile?.virtualFile ?: return false
        return KotlinLineBreakpointType().canPutAt(file, line, element.project)
    }

    override fun isWhitespace(element: PsiElement): Boolean {
        return element is PsiWhiteSpace
    }

    override fun isComment(element: PsiElement): Boolean {
        return element is PsiComment
    }

    override fun isStatementSeparator(element: PsiElement): Boolean {
        // Compares text only, so any element whose text is exactly ";" counts as a separator.
        return element.text == ";"
    }

    override fun shouldStopLooking(nextElement: PsiElement): Boolean {
        // The search stops at loops and at labeled expressions.
        return nextElement is KtLoopExpression || nextElement is KtLabeledExpression
    }

    override fun getInnermostEnclosingBlockRBrace(statement: PsiElement): PsiElement? {
        val block = statement.parent as? KtBlockExpression ?: return null
        return block.rBrace
    }

    override fun getExpressionTextToLog(printCall: PsiElement): String {
        // Yields the source text of the first argument: inside `println(x + 1)` it is "x + 1". It
        // returns "" when there is no enclosing call or the call has no arguments.
        return PsiTreeUtil.getParentOfType(printCall, KtCallExpression::class.java, true)?.valueArguments?.firstOrNull()
            ?.getArgumentExpression()?.text ?: ""
    }

    override fun rewriteAndPointAtAnchor(
        project: Project,
        statement: PsiElement,
        lookupResult: NextExecutableLine,
    ): SmartPsiElementPointer<PsiElement> {
        // Splitting must happen before the delete, because follow-ups are found through the
        // statement's next siblings; the statement acts as both the print statement and the
        // anchor.
        splitSameLineFollowUps(project, statement, statement)
        statement.delete()
        // The smart pointer from the lookup is returned unchanged, so it stays usable after the
        // edits above.
        return lookupResult.anchor
    }

    /**
     * Removes the semicolons that follow the print statement and moves the statements
     * that start on the same line as the print statement onto their own lines.
     */
    private fun splitSameLineFollowUps(project: Project, printStatement: PsiElement, anchorElement: PsiElement) {
        val file = printStatement.containingFile ?: return
        val document = PsiDocumentManager.getInstance(project).getDocument(file) ?: return
        // This is the zero-based document line where the print statement starts; follow-ups are
        // compared against it.
        val printLine = document.getLineNumber(printStatement.textRange.startOffset)

        val (statements, semicolons) = collectSameLineFollowUps(anchorElement, document, printLine)
        // Semicolons are removed before newlines are inserted; an invalid semicolon is skipped
        // rather than deleted twice.
        for (semicolon in semicolons) semicolon.takeIf { it.isValid }?.delete()
        insertLineBreakBefore(project, statements)
    }

    private data class FollowUp(
        val statements: List<KtExpression>,
        val semicolons: List<PsiElement>,
    )

    private fun collectSameLineFollowUps(
        anchorElement: PsiElement,
        document: Document,
        printLine: Int,
    ): FollowUp {
        val statements = mutableListOf<KtExpression>()
        val semicolons = mutableListOf<PsiElement>()
        /**
         * Whitespace and comments are skipped, and semicolons are collected from any line. An
         * expression is kept only if it starts on the print line, and anything else ends the walk.
         * For `println(a); foo(); bar()`, both semicolons and both calls are collected; if `foo()`
         * starts on the next line, the walk stops there.
         */
        var sibling = anchorElement.nextSibling
        while (sibling != null) {
            when {
                sibling is PsiWhiteSpace || sibling is PsiComment -> sibling = sibling.nextSibling

                sibling.text == ";" -> {
                    semicolons.add(sibling)
                    sibling = sibling.nextSibling
                }

                sibling is KtExpression &&
                        document.getLineNumber(sibling.textRange.startOffset) == printLine -> {
                    statements.add(sibling)
                    sibling = sibling.nextSibling
                }

                else -> break
            }
        }
        return FollowUp(statements, semicolons)
    }

    private fun insertLineBreakBefore(project: Project, statements: List<KtExpression>) {
        // With nothing to move, the method returns before creating a PSI factory.
        if (statements.isEmpty()) return
        val psiFactory = KtPsiFactory(project)
        for (statement in statements) {
            if (!statement.isValid) continue
            // A fresh newline element goes directly before each remaining valid statement within
            // its own parent.
            statement.parent.addBefore(psiFactory.createNewLine(), statement)
        }
    }
}

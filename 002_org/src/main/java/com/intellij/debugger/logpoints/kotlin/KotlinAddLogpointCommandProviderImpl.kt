/*
 * Finds the expressions in a Kotlin file that end exactly at the command-completion caret, so a
 * logpoint command can be offered for each of them. getCommandElements walks up from the context
 * element and stops at the nearest return expression or declaration. Each expression ancestor on
 * the way is first widened to the outermost qualified chain in which it is the selector. It is
 * kept only if it ends at the caret and is not a block. Positions inside a type reference, or on
 * an operator token, yield no commands.
 */
package com.intellij.debugger.logpoints.kotlin

import com.intellij.codeInsight.completion.command.CommandCompletionProviderContext
import com.intellij.codeInsight.completion.command.getCommandContext
import com.intellij.debugger.logpoints.backend.AddLogpointCommandProvider
import com.intellij.debugger.logpoints.backend.inspection.NextExecutableLineHooksProvider
import com.intellij.debugger.logpoints.kotlin.inspection.KotlinNextExecutableLineHooksProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.parents
import org.jetbrains.kotlin.psi.KtBlockExpression
import org.jetbrains.kotlin.psi.KtDeclaration
import org.jetbrains.kotlin.psi.KtExpression
import org.jetbrains.kotlin.psi.KtOperationReferenceExpression
import org.jetbrains.kotlin.psi.KtQualifiedExpression
import org.jetbrains.kotlin.psi.KtReturnExpression
import org.jetbrains.kotlin.psi.KtTypeReference

class KotlinAddLogpointCommandProviderImpl : AddLogpointCommandProvider() {

    /**
     * For the caret at the end of `a.b.c`, the reference `c` widens to `a.b.c` and is kept; the
     * next ancestor is `a.b.c` itself, so the same expression is collected twice before the list
     * passes through distinctByStartOffset.
     */
    override fun getCommandElements(psiFile: PsiFile, offset: Int): List<PsiElement> {
        val contextElement = getCommandContext(offset, psiFile) ?: return emptyList()
        // Any type-reference ancestor, such as a caret inside a declared type, disables the
        // command entirely.
        if (contextElement.parents(withSelf = true).any { it is KtTypeReference }) return emptyList()
        val result = mutableListOf<PsiElement>()
        for (parent in contextElement.parents(withSelf = true)) {
            // Stop at the enclosing return expression or declaration.
            if (parent is KtReturnExpression || parent is KtDeclaration) break
            // Non-expression ancestors, such as argument lists, are skipped, but the walk
            // continues above them.
            if (parent !is KtExpression) continue
            parent.toLoggableExpression(offset)?.let { result.add(it) }
        }
        return result.distinctByStartOffset()
    }

    override fun isInvalidCommandPosition(context: CommandCompletionProviderContext, contextElement: PsiElement): Boolean {
        // The position is rejected when the caret sits on an operator token, such as `+`, whose
        // parent is an operation reference.
        return contextElement.parent is KtOperationReferenceExpression
    }

    /**
     * Returns null unless the widened expression ends exactly at commandOffset; block bodies are
     * rejected even when they end there.
     */
    private fun KtExpression.toLoggableExpression(commandOffset: Int): KtExpression? {
        val expression = expandQualifiedExpression()
        if (commandOffset != expression.textRange.endOffset) return null
        if (expression is KtBlockExpression) return null

        return expression
    }

    /**
     * Climbs only while the current expression is the selector of its parent; in `a.b.c`, starting
     * from `b` gives `a.b`, and starting from the receiver `a` gives `a` unchanged.
     */
    private fun KtExpression.expandQualifiedExpression(): KtExpression {
        var expr = this
        while (true) {
            val qualifiedExpr = expr.parent as? KtQualifiedExpression ?: return expr
            if (qualifiedExpr.selectorExpression != expr) return expr
            expr = qualifiedExpr
        }
    }

    override val hooks: NextExecutableLineHooksProvider = KotlinNextExecutableLineHooksProvider()
}

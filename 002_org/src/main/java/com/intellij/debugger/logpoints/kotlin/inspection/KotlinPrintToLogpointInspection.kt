/*
 * Reports calls to the standard kotlin.io println that pass at least one argument, in JVM Kotlin
 * source files other than code fragments. Each report goes through analyzeAndRegister, together
 * with the callee, a hooks provider, the message texts and a highlight type. buildVisitor computes
 * the hooks provider and the highlight type once and shares them with every call the visitor sees.
 * visitCall runs its cheap syntax checks first, so symbol resolution in isPrintln runs only for
 * calls that pass them.
 */
package com.intellij.debugger.logpoints.kotlin.inspection

import com.intellij.codeHighlighting.HighlightDisplayLevel
import com.intellij.codeInspection.LocalInspectionTool
import com.intellij.codeInspection.LocalInspectionToolSession
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.codeInspection.ProblemsHolder
import com.intellij.debugger.logpoints.backend.inspection.analyzeAndRegister
import com.intellij.debugger.logpoints.backend.inspection.getPrintToLogpointProblemHighlightType
import com.intellij.debugger.logpoints.shared.inspection.getDebuggerSuggestionHighlightDisplayLevel
import com.intellij.psi.PsiCodeFragment
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.analysis.api.resolution.singleFunctionCallOrNull
import org.jetbrains.kotlin.analysis.api.resolution.symbol
import org.jetbrains.kotlin.idea.base.facet.platform.platform
import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.Name
import org.jetbrains.kotlin.platform.jvm.isJvm
import org.jetbrains.kotlin.psi.KtCallExpression
import org.jetbrains.kotlin.psi.KtCallableReferenceExpression
import org.jetbrains.kotlin.psi.KtFile
import org.jetbrains.kotlin.psi.KtVisitorVoid
import org.jetbrains.kotlin.psi.callExpressionVisitor

internal class KotlinPrintToLogpointInspection : LocalInspectionTool() {

    override fun getDefaultLevel(): HighlightDisplayLevel = getDebuggerSuggestionHighlightDisplayLevel()

    /**
     * Code fragments are rejected even though they are KtFile instances, and files on non-JVM
     * platforms are skipped.
     */
    override fun isAvailableForFile(file: PsiFile): Boolean =
        file is KtFile && file !is PsiCodeFragment &&
            file.platform.isJvm()

    override fun buildVisitor(
        holder: ProblemsHolder,
        isOnTheFly: Boolean,
        session: LocalInspectionToolSession,
    ): KtVisitorVoid {
        // A single provider instance serves every call visited in this file pass rather than one
        // per call.
        val hooks = KotlinNextExecutableLineHooksProvider()
        val problemHighlightType =
            getPrintToLogpointProblemHighlightType(holder.project, holder.file)
        return callExpressionVisitor { visitCall(it, holder, hooks, problemHighlightType) }
    }

    private fun visitCall(
        call: KtCallExpression,
        holder: ProblemsHolder,
        hooks: KotlinNextExecutableLineHooksProvider,
        problemHighlightType: ProblemHighlightType,
    ) {
        // A reference such as ::println sits under a callable reference, so it is skipped: it is
        // not an invocation.
        if (call.parent is KtCallableReferenceExpression) return
        // A println() with no arguments is never reported, whatever it resolves to.
        if (call.valueArguments.isEmpty()) return
        if (!isPrintln(call)) return
        // The report is anchored on the callee name rather than the whole call; a call with no
        // callee is silently skipped.
        val calleeExpression = call.calleeExpression ?: return
        analyzeAndRegister(
            holder,
            calleeExpression,
            hooks,
            KotlinLogpointsInspectionBundle.message("inspection.print.to.logpoint.problem.descriptor"),
            KotlinLogpointsInspectionBundle.message("inspection.print.to.logpoint.fix.family.name"),
            problemHighlightType,
        )
    }

    private fun isPrintln(call: KtCallExpression): Boolean {
        // When the call does not resolve to exactly one function call, the chain yields null and
        // the call is treated as not println.
        val callableId = analyze(call) {
            call.resolveToCall()?.singleFunctionCallOrNull()?.symbol?.callableId
        } ?: return false
        // Matching on the full callable id means a println declared in another package does not
        // match, even with the same name.
        return callableId == PRINT_ID
    }
}

internal val PRINT_ID = CallableId(FqName("kotlin.io"), Name.identifier("println"))

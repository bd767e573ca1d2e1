package com.jetbrains.kotlin.commonNative.debugger

import com.intellij.psi.util.PsiTreeUtil
import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebuggerTypesHelper
import org.jetbrains.kotlin.psi.KtBlockExpression

/**
 * Finds Kotlin code for the native debugger's source positions.
 */
object KonanDebuggerTypesHelper {
    /** The innermost Kotlin block around the code at the position. */
    fun findBlockAtPosition(position: XSourcePosition, process: CidrDebugProcess): KtBlockExpression? {
        val element = CidrDebuggerTypesHelper.getContextElement(position, process.project) ?: return null
        return PsiTreeUtil.getParentOfType(element, KtBlockExpression::class.java, false)
    }
}

/*
 * Bundles what is needed to instrument one Kotlin breakpoint: its expression text, fragment
 * factory, PSI context and project, plus its target class, function and line.
 */
package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.engine.evaluation.CodeFragmentFactory
import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationKind
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/**
 * As a data class, its equality and copy() cover all nine fields.
 */
internal data class KotlinBreakpointData(
  val factory: CodeFragmentFactory,
  val text: TextWithImports,
  val breakpointExpressions: List<TextWithImports>,
  val instrumentationKind: BreakpointInstrumentationKind,
  val contextElement: PsiElement,
  val project: Project,
  val className: String,
  val functionName: String,
  val line: Int,
)

/*
 * Pairs a Kotlin block code fragment with the source position it is evaluated at, which may be
 * null.
 */
package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.SourcePosition
import org.jetbrains.kotlin.psi.KtBlockCodeFragment

internal data class KotlinEvaluatorInputs(val blockCodeFragment: KtBlockCodeFragment, 
                                         val position: SourcePosition?)

/*
 * Carries one instrumented Kotlin breakpoint's id, diagnostics, kind and expressions, and loads
 * its compiled classes into the debuggee. compiledData must be assigned before loadClasses runs;
 * if it is missing, a problem is reported and false is returned. The class named className has its
 * bytes rewritten by adjustClassForInstrumentation, keyed by instrumentationId and kind. It is
 * then defined along with the remaining compiled classes through the given class loader, in the
 * context of the current frame.
 */
package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.engine.evaluation.EvaluationContext
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl
import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationFailDetails
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationKind
import com.intellij.debugger.jvm.advanced.java.instrumentation.DiagnosticInstrumentationData
import com.intellij.debugger.jvm.advanced.java.instrumentation.InstrumentationCompilationData
import com.intellij.debugger.jvm.advanced.java.instrumentation.adjustClassForInstrumentation
import com.intellij.debugger.jvm.advanced.java.instrumentation.reportInstrumentationProblem
import com.intellij.debugger.requests.Requestor
import com.intellij.openapi.diagnostic.thisLogger
import com.sun.jdi.ClassLoaderReference
import org.jetbrains.kotlin.idea.debugger.base.util.evaluate.ExecutionContext
import org.jetbrains.kotlin.idea.debugger.evaluate.classLoading.ClassToLoad
import org.jetbrains.kotlin.idea.debugger.evaluate.classLoading.OrdinaryClassLoadingAdapter
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.CompiledCodeFragmentData

/**
 * compiledData and originalRequestor are mutable and start as null; loadClasses reads compiledData
 * at the moment it is called.
 */
internal class KotlinInstrumentationCompilationData(
  override val instrumentationId: Int,
  override val diagnostic: DiagnosticInstrumentationData,
  override val instrumentationKind: BreakpointInstrumentationKind,
  override var instrumentedExpression: TextWithImports,
  override val breakpointExpressions: List<TextWithImports>,
  var compiledData: CompiledCodeFragmentData? = null,
  override var originalRequestor: Requestor? = null,
) : InstrumentationCompilationData {

  override fun loadClasses(evaluationContext: EvaluationContext, classLoaderReference: ClassLoaderReference): Boolean {
    // Throws ClassCastException for any other EvaluationContext implementation.
    val impl = evaluationContext as EvaluationContextImpl
    // Copied to a local so the null check below smart-casts it, which a var property does not
    // allow.
    val compiledData = compiledData
    if (compiledData == null) {
      reportInstrumentationProblem(
        thisLogger(), "Cannot find classes compiled for $className", null, listOfNotNull(diagnostic),
        BreakpointInstrumentationFailDetails.LOADING_NO_COMPILED_DATA, null,
      )
      return false
    }
    val classes = compiledData.classes
    // single throws unless exactly one class matches className, for example when there are none or
    // two.
    val mainClass = classes.single { classToLoad -> classToLoad.className == className }
    val otherClasses = classes - mainClass
    // Only the rewritten bytes from the returned pair are used; the class name and relative file
    // name are kept as they were.
    val transformedBytes = adjustClassForInstrumentation(
      instrumentationId, mainClass.bytes, "generated_for_debugger_fun", instrumentationKind).first
    val classesToBeDefined = otherClasses + ClassToLoad(
      mainClass.className, mainClass.relativeFileName, transformedBytes)

    // Throws NullPointerException when the context has no frame proxy.
    val safeFrameProxy = impl.frameProxy!!
    val executionContext = ExecutionContext(impl, safeFrameProxy)
    val singleClassLoader = OrdinaryClassLoadingAdapter()
    // All classes, including the rewritten main one, are defined in one adapter call; any
    // exception it throws propagates out of loadClasses.
    singleClassLoader.defineClasses(classesToBeDefined, executionContext, classLoaderReference)
    return true
  }
}

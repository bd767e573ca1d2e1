// Stand-in for the IDE's breakpoint instrumentation: instead of stopping the program, a breakpoint
// with a condition or log expression is compiled into a helper method that the instrumented method
// calls. A language provider names the class to instrument and compiles the fragment; the host
// adjusts the compiled class, loads it and counts what failed.
package com.intellij.debugger.jvm.advanced.java.instrumentation

import com.intellij.debugger.engine.DebugProcessImpl
import com.intellij.debugger.engine.evaluation.EvaluationContext
import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.debugger.engine.SuspendContext
import com.intellij.debugger.requests.Requestor
import com.intellij.internal.statistic.StatisticsLogger
import com.intellij.lang.Language
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.sun.jdi.ClassLoaderReference

enum class BreakpointInstrumentationKind { CONDITIONAL, LOGGING, CONDITIONAL_LOGGING }

enum class BreakpointInstrumentationFailDetails {
  NO_SOURCE_POSITION, NO_CONTEXT_ELEMENT, NO_CONTEXT_FROM_SUPPORTER, BREAKPOINT_INSIDE_KOTLIN_INLINE_FUNCTION,
  KOTLIN_CODE_FRAGMENT_NOT_CREATED, INCORRECT_USER_CODE, INTERNAL_COMPILER_ERROR, BREAKPOINT_CHANGES_LOCAL_VARIABLES,
  LOADING_NO_COMPILED_DATA,
}

sealed class InstrumentationClassNameOrFailResult {
  data class ClassName(val className: String) : InstrumentationClassNameOrFailResult()
  data class Fail(val details: BreakpointInstrumentationFailDetails) : InstrumentationClassNameOrFailResult()
}

fun BreakpointInstrumentationFailDetails.getAsFailResult(): InstrumentationClassNameOrFailResult = InstrumentationClassNameOrFailResult.Fail(this)

fun classNameResult(className: String): InstrumentationClassNameOrFailResult = InstrumentationClassNameOrFailResult.ClassName(className)

class DiagnosticInstrumentationData(val project: Project, val instrumentationKind: BreakpointInstrumentationKind, val language: Language, val text: TextWithImports)

fun Language.diagnosticsInstrumentationDataWithPtr(text: TextWithImports, project: Project, kind: BreakpointInstrumentationKind, context: PsiElement) =
  DiagnosticInstrumentationData(project, kind, this, text)

fun Language.localDiagnosticInstrumentationData(text: TextWithImports, project: Project, kind: BreakpointInstrumentationKind, context: PsiElement) =
  DiagnosticInstrumentationData(project, kind, this, text)

/** The language of the text's file type, or null for the default. */
fun TextWithImports.languageFromTextWithImports(): Language? = fileType?.let { Language(it.name.lowercase()) }

interface InstrumentationCompilationData {
  val instrumentationId: Int
  val diagnostic: DiagnosticInstrumentationData
  val instrumentationKind: BreakpointInstrumentationKind
  var instrumentedExpression: TextWithImports
  val breakpointExpressions: List<TextWithImports>
  var originalRequestor: Requestor?

  /** The class the fragment is compiled into. */
  val className: String get() = "InstrumentedBreakpoint$instrumentationId"

  fun loadClasses(evaluationContext: EvaluationContext, classLoaderReference: ClassLoaderReference): Boolean
}

class InstrumentationFragmentInfo(val className: String, val methodName: String, val methodDescriptor: String, val externalParameters: List<String>)

class BreakpointInstrumentationParameters(val className: String, val methodName: String, val line: Int, val fragmentInfo: InstrumentationFragmentInfo)

class PrepareInstrumentationCompilationResult(val fragmentInfo: InstrumentationFragmentInfo, val compilationData: InstrumentationCompilationData)

class PrepareInstrumentationResult(val parameters: BreakpointInstrumentationParameters, val compilationData: InstrumentationCompilationData)

interface JvmBreakpointInstrumentationProvider {
  fun getInstrumentationClassName(project: Project, xBreakpoint: XBreakpoint<*>): InstrumentationClassNameOrFailResult?

  fun prepareForInstrumentation(
    project: Project, xBreakpoint: XBreakpoint<*>, restrictToClass: String, suspendContext: SuspendContext, instrumentationId: Int?,
  ): PrepareInstrumentationResult?
}

fun getFragmentEntryMethodName() = "invoke"

/** True when a parameter is one of Kotlin's Ref boxes, i.e. the fragment writes to a captured local. */
fun hasKotlinRefParameter(parameterTypes: List<String>) = parameterTypes.any { it.startsWith("kotlin.jvm.internal.Ref") }

/** The JVM descriptor of the entry method: the parameters, returning an Object. */
fun createInstrumentationMethodDescriptor(parameterTypes: List<String>): String =
  parameterTypes.joinToString("", "(", ")Ljava/lang/Object;") { type ->
    when (type) {
      "int" -> "I"; "long" -> "J"; "boolean" -> "Z"; "double" -> "D"; "float" -> "F"; "char" -> "C"; "byte" -> "B"; "short" -> "S"
      else -> "L${type.replace('.', '/')};"
    }
  }

/** Marks the entry method of the compiled main class with the instrumentation id and kind. */
fun adjustClassForInstrumentation(id: Int, bytes: ByteArray, methodName: String, kind: BreakpointInstrumentationKind): Pair<ByteArray, String> {
  val marker = "instrumented $methodName #$id $kind\n"
  return (marker.toByteArray() + bytes) to marker
}

class InstrumentationBreakpointManager {
  private var lastId = 0

  @Synchronized
  fun requestInstrumentationId() = ++lastId
}

private val managers = java.util.WeakHashMap<DebugProcessImpl, InstrumentationBreakpointManager>()

fun DebugProcessImpl.getInstrumentationBreakpointManager(): InstrumentationBreakpointManager =
  synchronized(managers) { managers.getOrPut(this) { InstrumentationBreakpointManager() } }

object BreakpointInstrumentationStatisticsCollector {
  fun logDetailedInstrumentationFailed(project: Project, kind: BreakpointInstrumentationKind, details: BreakpointInstrumentationFailDetails, language: Language) =
    StatisticsLogger.log("breakpoint.instrumentation", "$kind failed: $details ($language)")
}

fun reportInstrumentationProblem(
  logger: Logger, message: String, t: Throwable?, diagnostics: List<DiagnosticInstrumentationData>,
  details: BreakpointInstrumentationFailDetails, requestor: Requestor?,
) {
  logger.error("$message: ${diagnostics.joinToString { it.text.text }}", t)
  diagnostics.forEach { BreakpointInstrumentationStatisticsCollector.logDetailedInstrumentationFailed(it.project, it.instrumentationKind, details, it.language) }
}

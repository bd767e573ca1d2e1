/*
 * Turns the condition and log expressions of Kotlin line breakpoints into compiled code fragments
 * that the debugger can instrument into the target method instead of stopping at the breakpoint.
 * getInstrumentationClassName finds the named function around the breakpoint and reports its JVM
 * class, or a fail reason. prepareForInstrumentation runs in a set order: it gathers breakpoint
 * data in a non-blocking read action, then compiles the fragment with KotlinEvaluator outside any
 * read lock, then packs the class, function, line and fragment entry info into the result. A null
 * result means the breakpoint is not a Kotlin line breakpoint or cannot be instrumented, and most
 * failure paths are first logged through BreakpointInstrumentationStatisticsCollector.
 */
package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.SourcePosition
import com.intellij.debugger.engine.SuspendContext
import com.intellij.debugger.engine.SuspendContextImpl
import com.intellij.debugger.engine.evaluation.CodeFragmentKind
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl
import com.intellij.debugger.engine.evaluation.IncorrectCodeFragmentException
import com.intellij.debugger.engine.evaluation.TextWithImports
import com.intellij.debugger.engine.evaluation.TextWithImportsImpl
import com.intellij.debugger.impl.DebuggerUtilsEx
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationFailDetails
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationKind
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationParameters
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationStatisticsCollector
import com.intellij.debugger.jvm.advanced.java.instrumentation.InstrumentationClassNameOrFailResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.InstrumentationFragmentInfo
import com.intellij.debugger.jvm.advanced.java.instrumentation.JvmBreakpointInstrumentationProvider
import com.intellij.debugger.jvm.advanced.java.instrumentation.PrepareInstrumentationCompilationResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.PrepareInstrumentationResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.getAsFailResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.classNameResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.getFragmentEntryMethodName
import com.intellij.debugger.jvm.advanced.java.instrumentation.hasKotlinRefParameter
import com.intellij.debugger.jvm.advanced.java.instrumentation.createInstrumentationMethodDescriptor
import com.intellij.debugger.jvm.advanced.java.instrumentation.languageFromTextWithImports
import com.intellij.debugger.jvm.advanced.java.instrumentation.diagnosticsInstrumentationDataWithPtr
import com.intellij.debugger.jvm.advanced.java.instrumentation.localDiagnosticInstrumentationData
import com.intellij.debugger.jvm.advanced.java.instrumentation.reportInstrumentationProblem
import com.intellij.debugger.jvm.advanced.java.instrumentation.getInstrumentationBreakpointManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.rethrowControlFlowException
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.util.concurrency.ThreadingAssertions
import com.intellij.util.concurrency.annotations.RequiresReadLock
import com.intellij.util.concurrency.annotations.RequiresReadLockAbsence
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.SuspendPolicy
import com.intellij.xdebugger.breakpoints.XBreakpoint
import org.jetbrains.kotlin.analysis.api.analyze
import org.jetbrains.kotlin.idea.KotlinLanguage
import org.jetbrains.kotlin.idea.debugger.base.util.evaluate.ExecutionContext
import org.jetbrains.kotlin.idea.debugger.breakpoints.KotlinLineBreakpointType
import org.jetbrains.kotlin.idea.debugger.core.CodeFragmentContextTuner
import org.jetbrains.kotlin.idea.debugger.core.getClassName
import org.jetbrains.kotlin.idea.debugger.core.methodName
import org.jetbrains.kotlin.idea.debugger.evaluate.KOTLIN_CODE_FRAGMENT_CLASS_AND_FUNCTION_NAMES
import org.jetbrains.kotlin.idea.debugger.evaluate.KotlinEvaluator
import org.jetbrains.kotlin.idea.debugger.evaluate.compilation.CodeFragmentParameter
import org.jetbrains.kotlin.lexer.KtTokens
import org.jetbrains.kotlin.psi.KtBlockCodeFragment
import org.jetbrains.kotlin.psi.KtNamedFunction

/**
 * Declares no fields, so every call works out its answer again from the breakpoint and the suspend
 * context it is given.
 */
class K2BreakpointInstrumentationProvider: JvmBreakpointInstrumentationProvider {
    private fun canHandle(xBreakpoint: XBreakpoint<*>): Boolean {
        // Compares exact classes rather than using an instance check, so breakpoint types that
        // subclass KotlinLineBreakpointType are not handled here.
        return xBreakpoint.type.javaClass == KotlinLineBreakpointType::class.java
    }

    /**
     * Returns null only for breakpoints of other types, which leaves them to other providers; for
     * Kotlin breakpoints it returns either a class name or a fail result that names the reason.
     */
    override fun getInstrumentationClassName(project: Project, xBreakpoint: XBreakpoint<*>): InstrumentationClassNameOrFailResult? {
        if (!canHandle(xBreakpoint)) return null
        val sourcePosition = xBreakpoint.sourcePosition
            ?: return BreakpointInstrumentationFailDetails.NO_SOURCE_POSITION.getAsFailResult()
        val element = XDebuggerUtil.getInstance().findContextElement(sourcePosition.file, sourcePosition.offset, project, false)
            ?: return BreakpointInstrumentationFailDetails.NO_CONTEXT_ELEMENT.getAsFailResult()

        // The inline check comes before the function lookup because Kotlin copies inline function
        // bodies into their call sites, so instrumenting the declaring method would not cover the
        // places where that code actually runs.
        if (isInsideInlineFunction(element)) {
            return BreakpointInstrumentationFailDetails.BREAKPOINT_INSIDE_KOTLIN_INLINE_FUNCTION.getAsFailResult()
        }

        // Lambdas are not KtNamedFunction, so a breakpoint inside a lambda resolves to the named
        // function that contains it; code outside any named function, such as a property
        // initializer, fails here.
        val newTargetFunction = PsiTreeUtil.getParentOfType(element, KtNamedFunction::class.java)
            ?: return BreakpointInstrumentationFailDetails.NO_CONTEXT_FROM_SUPPORTER.getAsFailResult()
        // getClassName needs an analysis session, so the lookup runs inside analyze; a null JVM
        // name is reported the same way as a missing function.
        val classJvmFqName = analyze(newTargetFunction) { getClassName(newTargetFunction) }
            ?: return BreakpointInstrumentationFailDetails.NO_CONTEXT_FROM_SUPPORTER.getAsFailResult()

        return classNameResult(classJvmFqName)
    }

    /**
     * Must be called without a read lock, because compilation below asserts that no read access is
     * held; the PSI work is wrapped in its own read actions.
     */
    @RequiresReadLockAbsence
    override fun prepareForInstrumentation(
        project: Project,
        xBreakpoint: XBreakpoint<*>,
        restrictToClass: String,
        suspendContext: SuspendContext,
        instrumentationId: Int?,
    ): PrepareInstrumentationResult? {
        if (!canHandle(xBreakpoint)) return null

        // A non-blocking read action can be cancelled and restarted when a write action starts, so
        // prepareBreakpointData has to stay free of side effects.
        val breakpointData = ReadAction.nonBlocking<KotlinBreakpointData?> {
            prepareBreakpointData(project, xBreakpoint, restrictToClass)
        }.executeSynchronously() ?: return null

        val prepareInstrumentationCompilationResult =
            prepareInstrumentationBreakpoint(breakpointData, suspendContext, instrumentationId) ?: return null
        val instrumentationParameters = BreakpointInstrumentationParameters(
            breakpointData.className,
            breakpointData.functionName,
            breakpointData.line,
            prepareInstrumentationCompilationResult.fragmentInfo,
        )

        return PrepareInstrumentationResult(instrumentationParameters, prepareInstrumentationCompilationResult.compilationData)
    }

    /**
     * Returns null whenever the position, the function, its class or method name, or the context
     * element is missing, when the class differs from restrictToClass, or when there is neither a
     * condition nor a log text.
     */
    @RequiresReadLock
    private fun prepareBreakpointData(
        project: Project,
        xBreakpoint: XBreakpoint<*>,
        restrictToClass: String,
    ): KotlinBreakpointData? {
        val position = xBreakpoint.sourcePosition ?: return null
        val breakpointFunction = findTargetFunction(project, xBreakpoint) ?: return null

        val (classJvmFqName, functionName) = analyze(breakpointFunction) {
            getClassName(breakpointFunction) to methodName(breakpointFunction.symbol)
        }
        if (classJvmFqName == null) return null
        if (functionName == null) return null
        // Only the class named by restrictToClass is prepared; if the function resolves to a
        // different JVM class, this call produces nothing.
        if (classJvmFqName != restrictToClass) return null

        // The log expression is only instrumented for breakpoints that do not suspend
        val logExpression = xBreakpoint.logExpressionObject.takeIf { xBreakpoint.suspendPolicy == SuspendPolicy.NONE }
        val conditionExpression = xBreakpoint.conditionExpression

        val conditionText: TextWithImports? = TextWithImportsImpl.fromXExpression(conditionExpression)
        val logText: TextWithImports? = TextWithImportsImpl.fromXExpression(logExpression)

        // For example, a condition "x > 0" with no usable log gives CONDITIONAL, and adding a log
        // gives CONDITIONAL_LOGGING; with neither text there is nothing to instrument, which
        // includes a suspending breakpoint whose only expression is a log.
        val breakpointType = when {
            conditionText != null && logText != null -> BreakpointInstrumentationKind.CONDITIONAL_LOGGING
            conditionText != null -> BreakpointInstrumentationKind.CONDITIONAL
            logText != null -> BreakpointInstrumentationKind.LOGGING
            else -> return null
        }

        // The non-null assertions hold because each kind was chosen only when the texts it uses
        // were non-null.
        val text = when(breakpointType) {
            BreakpointInstrumentationKind.CONDITIONAL -> conditionText!!
            BreakpointInstrumentationKind.LOGGING -> logText!!
            BreakpointInstrumentationKind.CONDITIONAL_LOGGING -> conditionText!!.createConditionalLoggingText(logText!!)
        }
        // Keeps the user's separate texts, while text holds the single combined expression that is
        // actually compiled.
        val expressions = when(breakpointType) {
            BreakpointInstrumentationKind.CONDITIONAL -> listOf(conditionText!!)
            BreakpointInstrumentationKind.LOGGING -> listOf(logText!!)
            BreakpointInstrumentationKind.CONDITIONAL_LOGGING -> listOf(conditionText!!, logText!!)
        }

        val contextElement = findContextElementForInstrumentationCompilation(project, position) ?: return null
        val factory = DebuggerUtilsEx.findAppropriateCodeFragmentFactory(text, contextElement)
        return KotlinBreakpointData(factory, text, expressions, breakpointType, contextElement, project, classJvmFqName, functionName, position.line + 1)
    }

    /**
     * For condition "x > 0" and log "s", builds "if (x > 0) {", "  java.lang.String.valueOf(run
     * {", "    s", "  })", "}", "else null" on separate lines. The run block lets a log text with
     * several statements yield its last value, and prependIndent indents each of its lines by four
     * spaces. The result is an EXPRESSION fragment that evaluates to a String when the condition
     * holds and to null otherwise; imports are merged, and the file type comes from the log text,
     * or from the condition when the log has none.
     */
    private fun TextWithImports.createConditionalLoggingText(info: TextWithImports): TextWithImportsImpl {
        val result = buildString {
            appendLine("if (${this@createConditionalLoggingText.text}) {")
            appendLine("  java.lang.String.valueOf(run {")
            appendLine(info.text.prependIndent("    "))
            appendLine("  })")
            appendLine("}")
            append("else null")
        }
        return TextWithImportsImpl(CodeFragmentKind.EXPRESSION, result, mergeImports(this@createConditionalLoggingText, info), info.fileType ?: this@createConditionalLoggingText.fileType)
    }

    /**
     * Uses the same lookup as getInstrumentationClassName, but returns null instead of a fail
     * result.
     */
    @RequiresReadLock
    private fun findTargetFunction(
        project: Project,
        xBreakpoint: XBreakpoint<*>,
    ): KtNamedFunction? {
        val position = xBreakpoint.sourcePosition ?: return null
        val element = XDebuggerUtil.getInstance().findContextElement(position.file, position.offset, project, false) ?: return null
        if (isInsideInlineFunction(element)) {
            return null
        }

        return PsiTreeUtil.getParentOfType(element, KtNamedFunction::class.java)
    }

    @RequiresReadLock
    private fun isInsideInlineFunction(element: PsiElement): Boolean {
        // Walks from the element itself through every ancestor, so any inline function further
        // out, not only the nearest function, makes this true; a local function inside an inline
        // function therefore counts.
        return generateSequence(element) { it.parent }
            .filterIsInstance<KtNamedFunction>()
            .any { it.hasModifier(KtTokens.INLINE_KEYWORD) }
    }

    @RequiresReadLockAbsence
    private fun getInstrumentationCompilationDataImpl(breakpointData: KotlinBreakpointData, suspendContext: SuspendContext, reusedInstrumentationId: Int?): KotlinInstrumentationCompilationData? {
        // Expects the concrete SuspendContextImpl; any other implementation makes the cast throw.
        val context = suspendContext as SuspendContextImpl

        val factory = breakpointData.factory
        val text = breakpointData.text
        val contextElement = breakpointData.contextElement
        val breakpointType = breakpointData.instrumentationKind
        val language = text.languageFromTextWithImports() ?: KotlinLanguage.INSTANCE
        val diagnostic = language.diagnosticsInstrumentationDataWithPtr(text, breakpointData.project, breakpointType, contextElement)
        // Reuses the caller's id when one is given; otherwise it requests a fresh id from the
        // instrumentation manager of this debug process.
        val instrumentationId = reusedInstrumentationId ?: context.debugProcess.getInstrumentationBreakpointManager().requestInstrumentationId()
        val instrumentationData = KotlinInstrumentationCompilationData(
            instrumentationId,
            diagnostic,
            breakpointType,
            text,
            breakpointData.breakpointExpressions,
        )

        if (instrumentationData.compiledData != null && instrumentationData.instrumentedExpression == text) {
            return instrumentationData
        }
        // Records the text that the compiled data will belong to and drops any earlier output
        // before compiling.
        instrumentationData.instrumentedExpression = text
        instrumentationData.compiledData = null

        // The fragment is not built when the context element has become invalid, for example after
        // the file was edited, or when the factory produces something other than a Kotlin block
        // fragment.
        val evaluatorInputs = ReadAction.nonBlocking<KotlinEvaluatorInputs?> {
            if (!contextElement.isValid) return@nonBlocking null

            val blockCodeFragment = factory.createPresentationPsiCodeFragment(text, contextElement, breakpointData.project)
            if (blockCodeFragment !is KtBlockCodeFragment) return@nonBlocking null

            // Fixes the generated class and function names on the fragment, so the compiled code
            // lives in instrumentationData.className, the same name that later goes into
            // InstrumentationFragmentInfo.
            KOTLIN_CODE_FRAGMENT_CLASS_AND_FUNCTION_NAMES.set(
                blockCodeFragment,
                instrumentationData.className to "generated_for_debugger_fun"
            )
            KotlinEvaluatorInputs(blockCodeFragment, SourcePosition.createFromElement(contextElement))
        }.executeSynchronously() ?: run {
            BreakpointInstrumentationStatisticsCollector.logDetailedInstrumentationFailed(
                breakpointData.project,
                breakpointType,
                BreakpointInstrumentationFailDetails.KOTLIN_CODE_FRAGMENT_NOT_CREATED,
                language
            )
            return null
        }

        val evaluator = KotlinEvaluator(evaluatorInputs.blockCodeFragment, evaluatorInputs.position)
        // Compilation needs a current stack frame; without one, the method returns null and logs
        // nothing.
        val executionContext = context.frameProxy?.let { ExecutionContext(EvaluationContextImpl(context, it), it) } ?: return null

        // Fails fast if a caller still holds read access, since the compilation below must run
        // outside the read lock.
        ThreadingAssertions.assertNoReadAccess()
        val compiled = try {
            evaluator.compileCodeFragment(executionContext)
        } catch (e: Throwable) {
            // Rethrows cancellation and other control-flow exceptions first, so they are not
            // counted as compile failures.
            rethrowControlFlowException(e)
            val localDiagnostic = language.localDiagnosticInstrumentationData(text, breakpointData.project, breakpointType, contextElement)
            // IncorrectCodeFragmentException means the user's expression does not compile, so it
            // is only counted in statistics; any other throwable is reported as an internal
            // compiler error, with diagnostic data attached.
            val isJustInvalidUserCode = e is IncorrectCodeFragmentException
            if (isJustInvalidUserCode) {
                BreakpointInstrumentationStatisticsCollector.logDetailedInstrumentationFailed(
                    localDiagnostic.project,
                    localDiagnostic.instrumentationKind,
                    BreakpointInstrumentationFailDetails.INCORRECT_USER_CODE,
                    localDiagnostic.language
                )
            }
            else {
                reportInstrumentationProblem(
                    Logger.getInstance(K2BreakpointInstrumentationProvider::class.java),
                    "Internal compiler error",
                    e,
                    listOf(localDiagnostic),
                    BreakpointInstrumentationFailDetails.INTERNAL_COMPILER_ERROR,
                    null,
                )
            }
            return null
        }
        instrumentationData.compiledData = compiled
        return instrumentationData
    }

    /**
     * Compiles the fragment, refuses signatures it cannot instrument, and turns the rest into the
     * entry point that the instrumented method will call.
     */
    private fun prepareInstrumentationBreakpoint(breakpointData: KotlinBreakpointData, suspendContext: SuspendContext, instrumentationId: Int?): PrepareInstrumentationCompilationResult? {
        val instrumentationCompilationData = getInstrumentationCompilationDataImpl(breakpointData, suspendContext, instrumentationId)
            ?: return null

        val compiledData = instrumentationCompilationData.compiledData ?: return null
        // A parameter typed as a Kotlin Ref wrapper is treated as the fragment changing local
        // variables, which is logged and not instrumented.
        if (hasKotlinRefParameter(compiledData.mainMethodSignature.parameterTypes)) {
            BreakpointInstrumentationStatisticsCollector.logDetailedInstrumentationFailed(
                instrumentationCompilationData.diagnostic.project,
                breakpointData.instrumentationKind,
                BreakpointInstrumentationFailDetails.BREAKPOINT_CHANGES_LOCAL_VARIABLES,
                instrumentationCompilationData.diagnostic.language
            )
            return null
        }

        val methodDescriptor = createInstrumentationMethodDescriptor(compiledData.mainMethodSignature.parameterTypes)
        // Maps each captured parameter to the name passed in at the call site, in signature order;
        // for example, [dispatch receiver, local x] becomes ["this", "x"]. Any parameter that is
        // not CodeFragmentParameter.Dumb makes the cast throw.
        val externalParameters = compiledData.parameters.map { (it as CodeFragmentParameter.Dumb).let { if (it.kind == CodeFragmentParameter.Kind.DISPATCH_RECEIVER) "this" else it.name } }
        val info = InstrumentationFragmentInfo(instrumentationCompilationData.className, getFragmentEntryMethodName(), methodDescriptor, externalParameters)

        return PrepareInstrumentationCompilationResult(info, instrumentationCompilationData)
    }
}

/**
 * Drops empty import strings and exact duplicates, then joins the rest with commas; "a.B", "" and
 * "a.B" give "a.B". Duplicates are removed per whole string, so "a.B,c.D" and "c.D" give
 * "a.B,c.D,c.D".
 */
internal fun mergeImports(vararg texts: TextWithImports): String {
  return texts
    .map { it.imports }
    .filter { it.isNotEmpty() }
    .distinct()
    .joinToString(",")
}

@RequiresReadLock
internal fun findContextElementForInstrumentationCompilation(project: Project, position: XSourcePosition): PsiElement? {
  // Finds the raw element at the breakpoint offset, then passes it to CodeFragmentContextTuner,
  // whose tuned result becomes the context in which the fragment is compiled.
  val rawContextElement = XDebuggerUtil.getInstance().findContextElement(position.file, position.offset, project, false)
  return CodeFragmentContextTuner.getInstance().tuneContextElement(rawContextElement)
}

/*
 * Checks a breakpoint instrumentation provider against a Kotlin file parsed from the
 * Main.kt.outline resource, with a debug process and a suspend context over one frame. The tests
 * cover naming the JVM class that holds a breakpoint, or the fail result when none can be named.
 * They cover compiling a condition and log expression into one fragment whose classes are loaded
 * into the app class loader. They also cover refusing breakpoints, where some refusals are
 * recorded as statistics events. Each breakpoint is made by the helper from a 1-based line, and
 * its offset is the sum of the earlier lines' lengths plus one newline each.
 */
package com.intellij.debugger.jvm.advanced.kotlin.instrumentation

import com.intellij.debugger.engine.DebugProcessImpl
import com.intellij.debugger.engine.StackFrameProxyImpl
import com.intellij.debugger.engine.SuspendContextImpl
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl
import com.intellij.debugger.jvm.advanced.java.instrumentation.BreakpointInstrumentationFailDetails.*
import com.intellij.debugger.jvm.advanced.java.instrumentation.getAsFailResult
import com.intellij.debugger.jvm.advanced.java.instrumentation.classNameResult
import com.intellij.internal.statistic.StatisticsLogger
import com.intellij.lang.Outline
import com.intellij.openapi.project.Project
import com.intellij.xdebugger.XSourcePosition
import com.intellij.xdebugger.breakpoints.SuspendPolicy
import com.intellij.xdebugger.breakpoints.XBreakpoint
import com.intellij.xdebugger.breakpoints.XExpression
import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import org.jetbrains.kotlin.idea.debugger.breakpoints.KotlinLineBreakpointType
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class K2BreakpointInstrumentationProviderTest {
  private val project = Project("p", "/w")
  private val file = Outline.parseKotlinFile(project, javaClass.getResource("/Main.kt.outline")!!.readText())
  private val provider = K2BreakpointInstrumentationProvider()
  private val process = DebugProcessImpl(project)
  /**
   * The frame's locals, x of type int and this of type com.example.Main, become the fragment's
   * external parameters in this order, giving the descriptor
   * (ILcom/example/Main;)Ljava/lang/Object; expected below.
   */
  private val frame = StackFrameProxyImpl(mapOf("x" to "int", "this" to "com.example.Main"))
  private val context = SuspendContextImpl(process, frame)

  /** A breakpoint at the start of the 1-based line. */
  private fun breakpoint(line: Int, condition: String? = null, log: String? = null, imports: String = "", type: XLineBreakpointType<Any?> = KotlinLineBreakpointType()) =
    XBreakpoint(type, XSourcePosition(file.virtualFile!!, line - 1, file.text.lines().take(line - 1).sumOf { it.length + 1 }),
      condition?.let { XExpression(it, null, imports) }, log?.let { XExpression(it, null, "") }, if (log != null) SuspendPolicy.NONE else SuspendPolicy.ALL)

  @Test
  fun `names the JVM class of the breakpoint's function, or says why it cannot`() {
    assertEquals(classNameResult("MainKt"), provider.getInstrumentationClassName(project, breakpoint(3)))
    assertEquals(BREAKPOINT_INSIDE_KOTLIN_INLINE_FUNCTION.getAsFailResult(), provider.getInstrumentationClassName(project, breakpoint(6)))
    // A breakpoint with no source position fails before any file lookup is tried.
    assertEquals(NO_SOURCE_POSITION.getAsFailResult(), provider.getInstrumentationClassName(project, XBreakpoint(KotlinLineBreakpointType(), null)))
    // The position is at line index 99 with the offset at the very end of the text, so no element
    // is found there.
    val past = XBreakpoint(KotlinLineBreakpointType(), XSourcePosition(file.virtualFile!!, 99, file.text.length))
    assertEquals(NO_CONTEXT_ELEMENT.getAsFailResult(), provider.getInstrumentationClassName(project, past))
    // This file holds only a top-level property: the position finds an element, but no context
    // comes from the supporter.
    val topLevel = Outline.parseKotlinFile(project, "KtFile name=Top.kt\n  KtProperty\n    IDENTIFIER \"x\"")
    assertEquals(NO_CONTEXT_FROM_SUPPORTER.getAsFailResult(),
      provider.getInstrumentationClassName(project, XBreakpoint(KotlinLineBreakpointType(), XSourcePosition(topLevel.virtualFile!!, 0, 0))))
    // For an anonymous subclass of the Kotlin line type, the test expects null rather than any
    // fail result.
    assertNull(provider.getInstrumentationClassName(project, breakpoint(3, type = object : KotlinLineBreakpointType() {})))
  }

  @Test
  fun `compiles the condition and log expression into one fragment and loads its classes`() {
    // Condition x > 0, log this, imports java.util.List and instrumentation id 7; because a log is
    // given, the helper sets the suspend policy to NONE.
    val prepared = provider.prepareForInstrumentation(project, breakpoint(3, "x > 0", "this", "java.util.List"), "MainKt", context, 7)!!
    with(prepared.parameters) { assertEquals(listOf("MainKt", "main", 3), listOf(className, methodName, line)) }
    val data = prepared.compilationData
    assertEquals(7, data.instrumentationId)
    // The condition wraps the log: the log is turned into a String through String.valueOf(run {
    // ... }), and a false condition yields null.
    assertEquals("if (x > 0) {\n  java.lang.String.valueOf(run {\n    this\n  })\n}\nelse null", data.instrumentedExpression.text)
    assertEquals("java.util.List", data.instrumentedExpression.imports)
    with(prepared.parameters.fragmentInfo) {
      assertEquals(listOf("InstrumentedBreakpoint7", "(ILcom/example/Main;)Ljava/lang/Object;", listOf("x", "this")), listOf(className, methodDescriptor, externalParameters))
    }
    // Loading records each defined class per class loader, which the next line reads back.
    assertTrue(data.loadClasses(EvaluationContextImpl(context, frame), process.appClassLoader))
    assertEquals(listOf("InstrumentedBreakpoint7"), process.definedClasses[process.appClassLoader])
  }

  @Test
  fun `refuses another class, a suspending log, locals written to and code that does not compile`() {
    // The class name Other is not the breakpoint's class MainKt, so nothing is prepared.
    assertNull(provider.prepareForInstrumentation(project, breakpoint(3, "x > 0"), "Other", context, null))
    // The log is passed straight to the constructor, without the NONE policy the helper sets for
    // logs.
    assertNull(provider.prepareForInstrumentation(project, XBreakpoint(KotlinLineBreakpointType(), breakpoint(3).sourcePosition, null, XExpression("x", null, null)), "MainKt", context, null))
    // The static event list is cleared so that the assertion below sees only the next two
    // failures.
    StatisticsLogger.events.clear()
    // x++ writes a local variable; it is expected to fail as BREAKPOINT_CHANGES_LOCAL_VARIABLES.
    assertNull(provider.prepareForInstrumentation(project, breakpoint(3, log = "x++"), "MainKt", context, null))
    // foo( does not parse; it is expected to fail as INCORRECT_USER_CODE.
    assertNull(provider.prepareForInstrumentation(project, breakpoint(3, log = "foo("), "MainKt", context, null))
    // Only the text after the first ": " of each event is compared.
    assertEquals(listOf("LOGGING failed: BREAKPOINT_CHANGES_LOCAL_VARIABLES (kotlin)", "LOGGING failed: INCORRECT_USER_CODE (kotlin)"),
      StatisticsLogger.events.map { it.substringAfter(": ") })
    val prepared = provider.prepareForInstrumentation(project, breakpoint(3, log = "fun f() = x; f()"), "MainKt", context, null)!!
    prepared.compilationData.loadClasses(EvaluationContextImpl(context, frame), process.appClassLoader)
    // The local function f gets its own nested class, which is defined before the outer fragment
    // class.
    assertEquals(listOf("InstrumentedBreakpoint3\$f", "InstrumentedBreakpoint3"), process.definedClasses[process.appClassLoader])
  }
}

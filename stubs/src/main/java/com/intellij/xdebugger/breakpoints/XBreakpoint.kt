// Stand-in for the IDE's breakpoints: kind, position, condition, log expression, suspend policy.
package com.intellij.xdebugger.breakpoints

import com.intellij.lang.Language
import com.intellij.xdebugger.XSourcePosition

enum class SuspendPolicy { ALL, NONE }

/** An expression the user typed for a breakpoint, with its imports as custom info. */
class XExpression(val expression: String, language: Language?, val customInfo: String?)

class XBreakpoint<P>(
  val type: XLineBreakpointType<P>,
  val sourcePosition: XSourcePosition?,
  val conditionExpression: XExpression? = null,
  val logExpressionObject: XExpression? = null,
  val suspendPolicy: SuspendPolicy = SuspendPolicy.ALL,
)

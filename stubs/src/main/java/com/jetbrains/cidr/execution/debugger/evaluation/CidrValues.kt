// Stand-in for the IDE's native (LLDB) debugger: a debug process over a stopped program, its
// stack frames, and the values a frame shows. The program's state comes from the host, which
// plays the debugger: each frame knows the runtime types of the variables it can see.
package com.jetbrains.cidr.execution.debugger.evaluation

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.psi.PsiElement
import com.intellij.xdebugger.XDebuggerUtil
import com.intellij.xdebugger.XSourcePosition

class CidrDebugProcess(val project: Project)

open class CidrStackFrame(val process: CidrDebugProcess, val sourcePosition: XSourcePosition?, private val runtimeTypes: Map<String, String>) {
  /** Asks the debugger for the dynamic type of the expression; null when it has none. */
  fun evaluateRuntimeType(expression: String): String? = runtimeTypes[expression]
}

/** A variable as the debugger reads it: its name and its static type in the debug info. */
class LLValue(val name: String, private val type: String) {
  fun getType() = type
}

abstract class CidrPhysicalValue(val `var`: LLValue, val frame: CidrStackFrame) : UserDataHolderBase() {
  val name: String get() = `var`.name
  val process: CidrDebugProcess get() = frame.process
  val sourcePosition: XSourcePosition? get() = frame.sourcePosition
}

class CidrLocalValue(`var`: LLValue, frame: CidrStackFrame) : CidrPhysicalValue(`var`, frame)

class CidrMemberValue(`var`: LLValue, frame: CidrStackFrame, val parent: CidrPhysicalValue) : CidrPhysicalValue(`var`, frame)

object CidrDebuggerTypesHelper {
  @JvmStatic
  fun getContextElement(position: XSourcePosition, project: Project): PsiElement? =
    XDebuggerUtil.getInstance().findContextElement(position.file, position.offset, project, false)
}

interface ValueRendererFactory {
  class FactoryContext(val physicalValue: CidrPhysicalValue)

  fun createRenderer(context: FactoryContext): com.jetbrains.cidr.execution.debugger.evaluation.renderers.ValueRenderer?
}

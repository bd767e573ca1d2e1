// Stand-in for the IDE's JavaScript debugger extension: by default a value keeps its usual
// presentation and children.
package com.jetbrains.javascript.debugger

import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueNode
import javax.swing.Icon
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.values.Value

abstract class JavaScriptDebugAware {
  protected open fun getBreakpointTypeClass(): Class<out XLineBreakpointType<*>?>? = null

  open fun computeAlternativeValuePresentation(value: Value, node: XValueNode, icon: Icon): Promise<Boolean> = resolvedPromise(false)

  open fun computeAlternativeChildren(value: Value?, node: XCompositeNode, context: VariableContext): Promise<Boolean> = resolvedPromise(false)
}

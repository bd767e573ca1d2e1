// Stand-in for the IDE's JavaScript debugger variables: named values, their loading host, the
// contexts they are evaluated in, and the tree views that show them.
package org.jetbrains.debugger

import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XNamedValue
import com.intellij.xdebugger.frame.XValueChildrenList
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.values.IndexedVariablesConsumer
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueManager

interface Variable {
  val name: String
  val value: Value?
}

open class VariableImpl(override val name: String, override val value: Value?) : Variable {
  override fun toString() = "$name = $value"
}

/** Where expressions are evaluated. */
interface EvaluateContext

interface VariableContext {
  val evaluateContext: EvaluateContext
}

/** Loads an object's properties once; later calls share the first load. */
abstract class VariablesHost<out VALUE_MANAGER : ValueManager>(val valueManager: VALUE_MANAGER) {
  private val loaded by lazy { load() }

  protected abstract fun load(): Promise<List<Variable>>

  fun get(): Promise<List<Variable>> = loaded
}

/** A variable as a debugger tree shows it, under its own name or another. */
open class VariableView(name: String, val variable: Variable, context: VariableContext) : XNamedValue(name) {
  constructor(variable: Variable, context: VariableContext) : this(variable.name, variable, context)

  abstract class ObsolescentIndexedVariablesConsumer(protected val node: XCompositeNode) : IndexedVariablesConsumer {
    override fun isObsolete() = node.isObsolete
  }
}

/** A group of elements shown as one node, from [start] to [end] inclusive. */
class IndexRangeView(start: Int, end: Int) : XNamedValue("[$start..$end]")

/** Adds a group node for each inclusive start/end pair of [ranges]. */
fun addRanges(value: ObjectValue, ranges: IntArray, node: XCompositeNode, context: VariableContext, isLast: Boolean) {
  val groups = XValueChildrenList(ranges.size / 2)
  for (i in ranges.indices step 2) {
    groups.add(IndexRangeView(ranges[i], ranges[i + 1]))
  }
  node.addChildren(groups, isLast)
}

fun createVariablesList(variables: List<Variable>, context: VariableContext, filter: ((Variable) -> Boolean)?): XValueChildrenList {
  val shown = variables.filter { filter?.invoke(it) ?: true }
  val list = XValueChildrenList(shown.size)
  shown.forEach { list.add(VariableView(it, context)) }
  return list
}

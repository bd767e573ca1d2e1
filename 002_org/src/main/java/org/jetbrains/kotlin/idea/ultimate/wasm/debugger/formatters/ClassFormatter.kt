/*
 * Shows a Kotlin/Wasm class instance in the debugger. The header resolves the view's type and
 * prints the class name between braces. The body resolves the value, lists its properties, drops a
 * fixed set of internal dollar-prefixed fields, and adds the rest as child nodes. Both steps run
 * as promises bound to the view node.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.icons.AllIcons
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.presentation.XValuePresentation
import javax.swing.Icon
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.concurrency.then
import org.jetbrains.concurrency.thenAsync
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.VariableView
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.getClassNameFrom

object ClassFormatter : StructFormatter {

    override val icon: Icon = AllIcons.Debugger.Value

    override fun formatClassHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> {
        return view.type.then(view.node) { type ->
            object : XValuePresentation() {
                override fun renderValue(renderer: XValueTextRenderer) {
                    renderer.renderComment("{")
                    // Every part is rendered in comment style, so the whole header appears as, for
                    // example, {Name}.
                    renderer.renderComment(getClassNameFrom(type))
                    renderer.renderComment("}")
                }
            }
        }
    }

    override fun formatBody(
        view: WasmValueDebuggerView<XCompositeNode>,
        context: VariableContext
    ): Promise<Unit> {
        // A value that is not an ObjectValue gets an empty property list, so it shows no children.
        return view.value.thenAsync(view.node) { value ->
            when (value) {
                is ObjectValue -> value.properties
                else -> resolvedPromise<List<Variable>>(emptyList())
            }
        }.then(view.node) { properties ->
            // Hide compiler-generated service fields
            val filtered = properties.filter {
                // Only these exact names are removed; any other dollar-prefixed property still
                // passes through.
                it.name !in setOf("\$_hashCode", "\$itable", "\$typeInfo", "\$vtable", "\$rtti")
            }

            if (filtered.isEmpty()) {
                // The true flag marks this as the last batch of children, even when the batch is
                // empty.
                view.node.addChildren(XValueChildrenList.EMPTY, true)
            } else {
                val list = XValueChildrenList(filtered.size)
                filtered.forEach {
                    // drop(1) strips the first character of the name, so "$count" is shown as
                    // "count".
                    list.add(VariableView(it.name.drop(1), it, context))
                }

                view.node.addChildren(list, true)
            }
        }
    }

}

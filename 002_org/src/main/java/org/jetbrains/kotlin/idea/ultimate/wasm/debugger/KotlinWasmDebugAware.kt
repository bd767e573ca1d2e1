/*
 * Shows Kotlin/Wasm values in the JavaScript debugger through custom formatters, and falls back to
 * the default JavaScript behaviour for all other values. Two kinds of value are handled: Wasm
 * values from the browser runtime protocol, and hash-map entries. For each, a formatter is found
 * first. The node's header is then drawn with formatHeaderBy, and when the node is expanded its
 * children are built with formatBodyBy. Every step is a promise continuation bound to the node's
 * obsolescence, so the chain can drop results for a node that is no longer shown.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger

import com.intellij.xdebugger.breakpoints.XLineBreakpointType
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.frame.presentation.XValuePresentation
import com.jetbrains.javascript.debugger.JavaScriptDebugAware
import javax.swing.Icon
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.debugger.breakpoints.KotlinLineBreakpointType
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters.AbstractKotlinHashMapFormatter
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters.CustomFormatter
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters.getFormatter
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters.typeNameAssociatedCustomFormatter
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.wip.WipObject
import org.jetbrains.wip.protocol.runtime.RemoteObjectValue

class KotlinWasmDebugAware : JavaScriptDebugAware() {
    /**
     * Line breakpoints in this debugger use the Kotlin line breakpoint type, so breakpoints placed
     * in Kotlin source are handled by it.
     */
    public override fun getBreakpointTypeClass(): Class<out XLineBreakpointType<*>?> {
        return KotlinLineBreakpointType::class.java
    }
    /**
     * Resolves true once a formatter has set the node's presentation. It resolves false for a Wasm
     * value or map entry that has no formatter. Any other value goes to the JavaScript default.
     */
    override fun computeAlternativeValuePresentation(value: Value, node: XValueNode, icon: Icon): Promise<Boolean> {
        // Wasm values are presented through the matching custom formatter, if there is one
        if (value is WipObject && value.subtype == RemoteObjectValue.Subtype.WASMVALUE) {
            val view = WasmValueDebuggerView(value, node)

            // The formatter lookup is asynchronous. A null result resolves false, so the caller
            // shows the value in its usual form.
            return view.getFormatter().thenAsync<Boolean>(object : ValueNodeAsyncFunction<CustomFormatter, Boolean>(view.node) {
                @Throws(Exception::class)
                override fun `fun`(formatter: CustomFormatter?): Promise<Boolean> {
                    if (formatter == null) {
                        return resolvedPromise(false)
                    }


                    // Header formatting yields only Unit, so it is mapped to true to signal that
                    // the presentation was set.
                    return formatHeaderBy(formatter, view, node).then<Boolean>(object : ObsolescentFunction<Unit, Boolean> {
                        override fun `fun`(param: Unit): Boolean = true
                        override fun isObsolete(): Boolean = node.isObsolete
                    })
                }
            })
        }

        // Map entries take their formatter from the type-name table, keyed by the entry's class
        // name, instead of the view's own lookup.
        if (value is AbstractKotlinHashMapFormatter.MapEntry) {
            val formatter = typeNameAssociatedCustomFormatter[value.className]
            if (formatter == null) {
                return resolvedPromise(false)
            }

            return formatHeaderBy(formatter, WasmValueDebuggerView(value, node), node).then<Boolean>(object : ObsolescentFunction<Unit, Boolean> {
                override fun `fun`(param: Unit): Boolean = true
                override fun isObsolete(): Boolean = node.isObsolete
            })
        }

        return super.computeAlternativeValuePresentation(value, node, icon)
    }

    /**
     * hasBody is asked before the header is formatted, because setPresentation needs that flag to
     * mark the node as expandable or not. The icon, header and flag are then set together in one
     * call.
     */
    private fun formatHeaderBy(formatter: CustomFormatter, view: WasmValueDebuggerView<*>, node: XValueNode): Promise<Unit> {
        val obsolescent = node

        return formatter.hasBody(view).thenAsync<Unit>(object : ValueNodeAsyncFunction<Boolean, Unit>(obsolescent) {
            @Throws(Exception::class)
            override fun `fun`(hasBody: Boolean): Promise<Unit> {
                return formatter.formatHeader(view).then<Unit>(object : ObsolescentFunction<XValuePresentation, Unit> {
                    override fun `fun`(header: XValuePresentation): Unit {
                        node.setPresentation(formatter.icon, header, hasBody)
                    }

                    // The header step checks the same node as the outer step, so a node that went
                    // stale between the two steps is not updated.
                    override fun isObsolete(): Boolean = obsolescent.isObsolete
                })
            }
        })
    }

    /**
     * Mirrors the header path for an expanded node. True means the formatter supplied the
     * children, and false leaves the node without formatter-made children.
     */
    override fun computeAlternativeChildren(value: Value?, node: XCompositeNode, context: VariableContext): Promise<Boolean> {
        if (value is WipObject && value.subtype == RemoteObjectValue.Subtype.WASMVALUE) {
            val view = WasmValueDebuggerView(value, node)

            return view.getFormatter().thenAsync<Boolean>(object : ValueNodeAsyncFunction<CustomFormatter, Boolean>(node) {
                @Throws(Exception::class)
                override fun `fun`(formatter: CustomFormatter?): Promise<Boolean> {
                    if (formatter != null) {
                        return formatBodyBy(formatter, view, context)
                    } else {
                        return resolvedPromise(false)
                    }
                }
            })
        }

        if (value is AbstractKotlinHashMapFormatter.MapEntry) {
            // An entry whose class name has no registered formatter resolves false and does not
            // reach the JavaScript default.
            val formatter = typeNameAssociatedCustomFormatter[value.className] ?: return resolvedPromise(false)
            return formatBodyBy(formatter, WasmValueDebuggerView(value, node), context)
        }
        return super.computeAlternativeChildren(value, node, context)
    }

    /**
     * The view's node is the composite node being expanded, and it also serves as the obsolescence
     * source for both steps.
     */
    private fun formatBodyBy(formatter: CustomFormatter, view: WasmValueDebuggerView<XCompositeNode>, context: VariableContext): Promise<Boolean> {
        val obsolescent = view.node

        return formatter.hasBody(view).thenAsync<Boolean>(object : ValueNodeAsyncFunction<Boolean, Boolean>(obsolescent) {
            @Throws(Exception::class)
            override fun `fun`(hasBody: Boolean): Promise<Boolean> {
                // A formatter that reports no body resolves false, and formatBody is never called
                // for it.
                if (!hasBody) {
                    return resolvedPromise(false)
                }

                // formatBody fills the node's children using the variable context. Its Unit result
                // is mapped to true.
                return formatter.formatBody(view, context).then<Boolean>(object : ObsolescentFunction<Unit, Boolean> {
                    override fun `fun`(param: Unit): Boolean = true
                    override fun isObsolete(): Boolean = obsolescent.isObsolete
                })
            }
        })
    }
}

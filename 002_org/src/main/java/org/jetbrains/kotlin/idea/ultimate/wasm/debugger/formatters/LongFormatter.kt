/*
 * Formats i64 values as Kotlin Long literals. When the view's value promise resolves, its value
 * string gets an L suffix, so 42 renders as 42L. The class shows no body because
 * PrimitiveCustomFormatter supplies that behaviour.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

object LongFormatter : PrimitiveCustomFormatter("i64") {
    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> {
        val obsolescent = view.node
        return view.value.then(object : ObsolescentFunction<Value, XValuePresentation> {
            override fun `fun`(value: Value): XValuePresentation {
                return object : XValuePresentation() {
                    override fun renderValue(renderer: XValueTextRenderer) {
                        // A missing valueString fails fast here rather than rendering as nullL.
                        renderer.renderNumericValue(
                            (value.valueString ?: throw IllegalStateException("Unexpected null on not nullable value")) + "L"
                        )
                    }
                }
            }

            // This checks the node captured before the asynchronous step, so the callback is
            // skipped once that node is obsolete.
            override fun isObsolete(): Boolean = obsolescent.isObsolete
        })
    }
}

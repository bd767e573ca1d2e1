/*
 * Shows a value whose base type name is "f64" by rendering its string form as a number, unchanged,
 * once the value promise resolves.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.then
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

internal object DoubleFormatter : PrimitiveCustomFormatter("f64") {
    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> =
        view.value.then(view.node) {
            object : XValuePresentation() {
                override fun renderValue(renderer: XValueTextRenderer) {
                    // A null valueString throws only when the header is drawn, not when the
                    // promise resolves.
                    renderer.renderNumericValue(it.valueString ?: error("Unexpected null on not nullable value"))
                }
            }
        }
}

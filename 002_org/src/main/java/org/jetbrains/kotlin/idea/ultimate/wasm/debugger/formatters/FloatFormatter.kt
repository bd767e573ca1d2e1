/*
 * Renders a value for the "f32" type name as numeric text with an "f" suffix, once the value
 * promise resolves.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.then
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

internal object FloatFormatter : PrimitiveCustomFormatter("f32") {
    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> =
        view.value.then(view.node) {
            object : XValuePresentation() {
                override fun renderValue(renderer: XValueTextRenderer) {
                    // For example, a valueString of 1.5 is shown as 1.5f; a null one throws at
                    // render time, not on resolve.
                    renderer.renderNumericValue(
                        it.valueString?.let { value -> "${value}f" } ?: error("Unexpected null on not nullable value")
                    )
                }
            }
        }
}

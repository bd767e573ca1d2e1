/*
 * Gives each integer type one shared header, the resolved value's string rendered as a number and
 * left unchanged, so subclasses only pass a type name.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.then
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

internal abstract class IntFormatter(typeName: String) : PrimitiveCustomFormatter(typeName) {
    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> =
        view.value.then(view.node) {
            object : XValuePresentation() {
                override fun renderValue(renderer: XValueTextRenderer) {
                    // Example: a valueString of "42" shows as 42; a null one throws when drawn,
                    // not when the promise resolves.
                    renderer.renderNumericValue(it.valueString ?: error("Unexpected null on not nullable value"))
                }
            }
        }
}

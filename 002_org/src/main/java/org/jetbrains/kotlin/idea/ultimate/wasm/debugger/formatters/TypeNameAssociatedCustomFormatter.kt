/*
 * Restricts a formatter to views whose Wasm type string equals typeName exactly, so "(ref $X)" and
 * "(ref null $X)" count as different types, leaving the other formatting methods to subclasses.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

abstract class TypeNameAssociatedCustomFormatter(val typeName: String) : CustomFormatter {
    override fun shouldBeApplied(view: WasmValueDebuggerView<*>): Promise<Boolean> =
        view.type.then(object : ObsolescentFunction<String, Boolean> {
            override fun isObsolete(): Boolean = view.node.isObsolete

            override fun `fun`(param: String): Boolean = param == typeName
        })
}

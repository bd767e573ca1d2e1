/*
 * Gives reference-typed Wasm values a shared formatting policy. A view qualifies when its type
 * string starts with the ref prefix. It has an expandable body unless its value is null. Its
 * header is either the shared null presentation or whatever the implementer's formatClassHeader
 * returns. Each step reads a promise from the view and is dropped once the view's node becomes
 * obsolete.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.isNull
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.isRef

interface StructFormatter : CustomFormatter {
    override fun hasBody(view: WasmValueDebuggerView<*>): Promise<Boolean> =
        view.value.then(object : ObsolescentFunction<Value, Boolean> {
            override fun `fun`(param: Value): Boolean = !isNull(param)

            override fun isObsolete(): Boolean = view.node.isObsolete
        })

    override fun shouldBeApplied(view: WasmValueDebuggerView<*>): Promise<Boolean> = view.type.then(object : ObsolescentFunction<String, Boolean> {
        override fun `fun`(param: String): Boolean = isRef(param)

        override fun isObsolete(): Boolean = view.node.isObsolete
    })

    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> {
        // The async step is bound to view.node, so a header for a node that has gone obsolete is
        // not built.
        return view.value.thenAsync(object : ValueNodeAsyncFunction<Value, XValuePresentation>(view.node) {
            override fun `fun`(param: Value): Promise<XValuePresentation> {
                return if (isNull(param)) {
                    resolvedPromise(CustomFormatter.NullValuePresentation)
                } else {
                    formatClassHeader(view)
                }
            }
        })
    }

    /**
     * This is reached only for non-null values, because formatHeader filters null first, so
     * implementers never handle the null case.
     */
    fun formatClassHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation>
}

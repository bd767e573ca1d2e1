/*
 * Supplies CollectionFormatter with the element storage and element count of a list object whose
 * fields are $backing and $length, as seen through the Wasm debugger. Both getters chain promise
 * steps down from the object's "value" property. Each step checks the view's node and is dropped
 * once that node becomes obsolete.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.prop
import org.jetbrains.wip.WipObject

abstract class AbstractKotlinArrayListFormatter(typeName: String) : CollectionFormatter(typeName) {
    override val WasmValueDebuggerView<*>.storage: Promise<WipObject?>
        get() {
            // The $backing field is wrapped in a new view that shares this node, then handed to
            // KotlinArrayFormatter's own storage getter, so the list's storage is whatever that
            // formatter resolves for the backing array.
            return get("value").prop(node, "\$backing")
                .then(object : ObsolescentFunction<Value, WasmValueDebuggerView<Obsolescent>> {
                    override fun isObsolete(): Boolean {
                        return this@storage.node.isObsolete
                    }

                    override fun `fun`(it: Value?): WasmValueDebuggerView<Obsolescent> {
                        // The cast is unchecked, so a backing value that is not a WipObject throws
                        // ClassCastException here.
                        return WasmValueDebuggerView(it as WipObject, this@storage.node)
                    }
                })
                .thenAsync(object : ValueNodeAsyncFunction<WasmValueDebuggerView<Obsolescent>, WipObject?>(node) {
                    @Throws(Exception::class)
                    override fun `fun`(param: WasmValueDebuggerView<Obsolescent>): Promise<WipObject?> {
                        // KotlinArrayFormatter is brought into scope with with() so its storage
                        // extension, not this class's, is applied to the backing array view.
                        return with(KotlinArrayFormatter) { param.storage }
                    }
                })
        }

    override val WasmValueDebuggerView<*>.size: Promise<Int>
        get() {
            // $length holds a boxed number, so the second prop step unboxes it to its primitive
            // value before parsing.
            return get("value").prop(node, "\$length")
                .prop(node, "value")
                .then(object : ObsolescentFunction<Value, Int> {
                    override fun isObsolete(): Boolean {
                        return this@size.node.isObsolete
                    }

                    override fun `fun`(it: Value?): Int {
                        // A length string such as "3" parses to 3; a null value ends in error, and
                        // a non-numeric string makes toInt throw NumberFormatException.
                        return it?.valueString?.toInt() ?: error("Unexpected null on valueString for PrimitiveValue")
                    }
                })
        }
}

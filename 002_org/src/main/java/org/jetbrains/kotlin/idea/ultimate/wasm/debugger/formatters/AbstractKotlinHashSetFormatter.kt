/*
 * Supplies CollectionFormatter with the element storage and element count of a set object whose
 * data sits in a boxed $backing field. Storage follows $backing, unboxes it, takes $keysArray and
 * passes that array to KotlinArrayFormatter, so elements are read only from the keys array. Size
 * reads $_size through the same unboxing. Every promise step checks the view's node and is
 * abandoned once that node becomes obsolete.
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

abstract class AbstractKotlinHashSetFormatter(typeName: String) : CollectionFormatter(typeName) {
    override val WasmValueDebuggerView<*>.storage: Promise<WipObject?>
        get() {
            // The path is value, then $backing, then value, then $keysArray; without the unboxing
            // step, $keysArray would be looked up on the box rather than on the backing object.
            return get("value")
                .prop(node, "\$backing")
                .prop(node, "value") // Unbox the value
                .prop(node, "\$keysArray")
                .then(object : ObsolescentFunction<Value, WasmValueDebuggerView<Obsolescent>> {
                    override fun isObsolete(): Boolean {
                        return this@storage.node.isObsolete
                    }

                    override fun `fun`(it: Value?): WasmValueDebuggerView<Obsolescent> {
                        // An unchecked cast, so a keys array that is not a WipObject throws
                        // ClassCastException here.
                        return WasmValueDebuggerView(it as WipObject, this@storage.node)
                    }
                })
                .thenAsync(object : ValueNodeAsyncFunction<WasmValueDebuggerView<Obsolescent>, WipObject?>(node) {
                    @Throws(Exception::class)
                    override fun `fun`(param: WasmValueDebuggerView<Obsolescent>): Promise<WipObject?> {
                        return with(KotlinArrayFormatter) { param.storage }
                    }
                })
        }

    override val WasmValueDebuggerView<*>.size: Promise<Int>
        get() {
            // $_size is itself boxed, so the final value step yields the primitive, whose string,
            // for example "5", becomes 5.
            return get("value")
                .prop(node, "\$backing")
                .prop(node, "value")
                .prop(node, "\$_size")
                .prop(node, "value")
                .then(object : ObsolescentFunction<Value, Int> {
                    override fun isObsolete(): Boolean {
                        return this@size.node.isObsolete
                    }

                    override fun `fun`(it: Value?): Int {
                        // A null value string ends in error, and a non-numeric one makes toInt
                        // throw NumberFormatException.
                        return it?.valueString?.toInt() ?: error("Unexpected null on valueString for PrimitiveValue")
                    }
                })
        }
}

/*
 * Resolves an array value's backing object by walking the path value, $storage, value on the
 * debugger view, then reads its element count from that object's length property; each step chains
 * asynchronously on the view node.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.then
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.prop
import org.jetbrains.wip.WipObject

abstract class ArrayFormatter(typeName: String) : ContainerFormatter(typeName, "length") {

    override val WasmValueDebuggerView<*>.storage: Promise<WipObject?>
        get() {
            // If the last lookup yields something other than a WipObject, the storage promise
            // resolves to null instead of failing.
            return get("value")
                .prop(node, "\$storage")
                .prop(node, "value")
                .then(node) {
                    (it as? WipObject)
                }
        }

    override val WasmValueDebuggerView<*>.size: Promise<Int>
        get() {
            @Suppress("UNCHECKED_CAST")
            return (storage as Promise<Value?>)
                .prop(node, sizePropertyName)
                .then(node) {
                    // A null valueString fails the promise with an error, and a non-numeric string
                    // fails it through toInt; for example, "3" gives a size of 3.
                    it?.valueString?.toInt() ?: error("Unexpected null on valueString for PrimitiveValue")
                }
        }
}

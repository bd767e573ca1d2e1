package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils

import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value

data class WasmValueDebuggerView<out T: Obsolescent>(
    private val wasmValueView: ObjectValue,
    val node: T
) {
    /**
     * Properties are fetched once and shared by every lookup on this view.
     */
    private val properties by lazy { wasmValueView.properties }

    operator fun get(propertyName: String) = getProperty(properties, node, propertyName)

    val type: Promise<String>
        get() = get("type").then(object : ObsolescentFunction<Value?, String> {
            override fun `fun`(param: Value?): String = (param as PrimitiveValue).valueString

            override fun isObsolete(): Boolean = node.isObsolete
        })

    val value: Promise<Value>
        get() = get("value").then(object : ObsolescentFunction<Value?, Value> {
            override fun `fun`(param: Value?): Value {
                // A missing "value" property fails the promise instead of yielding null.
                return param ?: error("Unexpected value of Wasm value property")
            }

            override fun isObsolete(): Boolean = node.isObsolete
        })
}

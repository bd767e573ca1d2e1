/*
 * Wraps a debugger object that exposes a Wasm value through the named properties "type" and
 * "value", and lets callers walk nested properties by name. Lookups go through getProperty, which
 * reads a promised property list and picks the variable with the matching name. Each step checks
 * the node's obsolescence, so the chain stops once the node is obsolete. The prop overloads extend
 * this to promises and untyped values, turning a missing object into a promise of null.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils

import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value

data class WasmValueDebuggerView<out T: Obsolescent>(
    private val wasmValueView: ObjectValue,
    val node: T
) {
    /**
     * The property list is requested once, on first access, and every later get reuses the same
     * promise.
     */
    private val properties by lazy { wasmValueView.properties }

    operator fun get(propertyName: String) = getProperty(properties, node, propertyName)

    val type: Promise<String>
        get() = get("type").then(object : ObsolescentFunction<Value?, String> {
            // This expects the type property to be primitive; its text is the Wasm type string
            // that isRef and the formatters match against.
            override fun `fun`(param: Value?): String = (param as PrimitiveValue).valueString

            override fun isObsolete(): Boolean = node.isObsolete
        })

    val value: Promise<Value>
        get() = get("value").then(object : ObsolescentFunction<Value?, Value> {
            override fun `fun`(param: Value?): Value {
                return param ?: error("Unexpected value of Wasm value property")
            }

            override fun isObsolete(): Boolean = node.isObsolete
        })
}

internal fun getProperty(properties: Promise<List<Variable>>, node: Obsolescent, propertyName: String): Promise<Value?> =
    properties.then(object : ObsolescentFunction<List<Variable>, Value?> {

        // With duplicate names the first one wins; a missing name yields null rather than failing.
        override fun `fun`(param: List<Variable>): Value? = param.firstOrNull { it.name == propertyName }?.value

        override fun isObsolete(): Boolean = node.isObsolete
    })

fun Promise<Value?>.prop(node: Obsolescent, propertyName: String): Promise<Value?> =
    thenAsync(object : ValueNodeAsyncFunction<Value?, Value?>(node) {
        override fun `fun`(param: Value?): Promise<Value?> =
            param.prop(node, propertyName)
    })

fun Value?.prop(node: Obsolescent, propertyName: String) = (this as? ObjectValue).prop(node, propertyName)

fun ObjectValue?.prop(node: Obsolescent, propertyName: String): Promise<Value?> =
    this?.properties?.let { getProperty(it, node, propertyName) } ?: resolvedPromise(null)

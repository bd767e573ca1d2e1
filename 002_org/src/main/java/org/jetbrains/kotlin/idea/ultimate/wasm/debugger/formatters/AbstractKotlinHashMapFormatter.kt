/*
 * Shows a Kotlin hash map in the Wasm debugger as a list of entries. The map's size comes from its
 * $_size field. For a requested index range, the same indices are read from the $keysArray and
 * $valuesArray backing arrays, each unwrapped through KotlinArrayFormatter's storage. The two
 * result lists are sorted by numeric index and paired by position into MapEntry values. Each
 * MapEntry exposes one child, "value", whose children are $key and $value.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.XCompositeNode
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.concurrency.then
import org.jetbrains.concurrency.thenAsync
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.values.ObjectValueBase
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.prop
import org.jetbrains.wip.WipObject
import org.jetbrains.wip.WipValueManager

@Suppress("EXPERIMENTAL_API_USAGE")
abstract class AbstractKotlinHashMapFormatter(typeName: String) : CollectionFormatter(typeName) {
    override val WasmValueDebuggerView<*>.storage: Promise<WipObject>
        get() = value.then(node) { it as WipObject }
    /**
     * The size is read from the path value.$_size.value and its value string is parsed as an Int;
     * a null value fails the promise with an error.
     */
    override val WasmValueDebuggerView<*>.size: Promise<Int>
        get() = get("value").prop(node, "\$_size").prop(node, "value")
            .then(node) { it?.valueString?.toInt() ?: error("Unexpected null on valueString for PrimitiveValue") }

    private fun propertiesOfArrayWithName(
        view: WasmValueDebuggerView<*>,
        name: String,
        range: IntRange,
        evaluateContext: EvaluateContext
    ): Promise<List<Variable>> {
        // Wraps the named field in its own view so that KotlinArrayFormatter's storage extension
        // can be reused on it.
        val storageView = view[name]
            .then(view.node) { WasmValueDebuggerView(it as WipObject, view.node) }
        return storageView
            .thenAsync(view.node) { KotlinArrayFormatter.run { it.storage } }
            .thenAsync(view.node) {
                // Array elements are requested by decimal index name, so the range 2..4 asks for
                // "2", "3" and "4".
                val names = range.map { i -> i.toString() }
                // A null storage object resolves to an empty list rather than failing.
                it?.getProperties(names, evaluateContext, view.node) ?: Promises.resolvedPromise(emptyList<Variable>())
            }
    }

    override fun WipObject.getElementsInRange(
        range: IntRange,
        evaluateContext: EvaluateContext,
        node: XCompositeNode
    ): Promise<List<Variable>> {
        val view = WasmValueDebuggerView(this, node)
        // Both array reads are started before waiting, so they run concurrently.
        val keysDeferred = propertiesOfArrayWithName(view, "\$keysArray", range, evaluateContext)
        val valuesDeferred = propertiesOfArrayWithName(view, "\$valuesArray", range, evaluateContext)

        return Promises
            .waitAll(listOf(keysDeferred, valuesDeferred), node)
            .then(node) { (keys, values) ->
                // Both arrays are keyed by index; sort them so keys and values pair up
                val sortedKeys = keys.sortedBy { it.name.toInt() }
                val sortedValues = values.sortedBy { it.name.toInt() }

                // Each entry keeps the key's index as its name and takes the value at the same
                // sorted position.
                sortedKeys.mapIndexed { index, variable ->
                    VariableImpl(variable.name, MapEntry(variable.value as WipObject, sortedValues[index].value as WipObject))
                }
            }
    }

    class MapEntry(val key: WipObject, val value: WipObject) : ObjectValueBase<WipValueManager>(ValueType.OBJECT) {
        override val className: String = KotlinMapEntryFormatter.typeName

        /**
         * The children manager takes its value manager from the key object and resolves at once
         * with the single "value" child.
         */
        override val childrenManager: VariablesHost<WipValueManager> =
            object : VariablesHost<WipValueManager>(this.key.variablesHost.valueManager as WipValueManager) {
                override fun load(): Promise<List<Variable>> {
                    val properties = ArrayList<Variable>()
                    properties.add(VariableImpl("value", MapEntryValue(this@MapEntry.key, this@MapEntry.value)))

                    return Promises.resolvedPromise(properties)
                }
            }

        private class MapEntryValue(val key: WipObject, val value: WipObject) : ObjectValueBase<WipValueManager>(ValueType.OBJECT) {
            override val className: String = KotlinMapEntryFormatter.typeName

            override val childrenManager: VariablesHost<WipValueManager> =
                object : VariablesHost<WipValueManager>(this.key.variablesHost.valueManager as WipValueManager) {
                    override fun load(): Promise<List<Variable>> {
                        val properties = ArrayList<Variable>()
                        // $key and $value are the innermost children that the debugger tree shows
                        // for one map entry.
                        properties.add(VariableImpl("\$key", this@MapEntryValue.key))
                        properties.add(VariableImpl("\$value", this@MapEntryValue.value))
                        return Promises.resolvedPromise(properties)
                    }
                }
        }
    }
}

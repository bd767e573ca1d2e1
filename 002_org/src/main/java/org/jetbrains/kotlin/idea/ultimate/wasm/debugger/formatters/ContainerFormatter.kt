/*
 * Formats a Wasm container value in the debugger as a header with its element count and a child
 * list: a length entry first, then the elements, either listed directly or folded into index
 * ranges. Subclasses supply the storage object and the size as promises through the two abstract
 * extension properties. formatBody waits for the storage, then the size, before it builds any
 * children. The inner wrapper passes every call to the underlying WipObject except indexed
 * fetching, which does the bucketing and loads elements through the overridable
 * getElementsInRange.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.icons.AllIcons
import com.intellij.util.ThreeState
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.XValueChildrenList
import com.intellij.xdebugger.frame.presentation.XValuePresentation
import javax.swing.Icon
import kotlin.math.ceil
import kotlin.math.ln
import kotlin.math.pow
import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.onSuccess
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.concurrency.then
import org.jetbrains.concurrency.thenAsync
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.VariableView
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.addRanges
import org.jetbrains.debugger.createVariablesList
import org.jetbrains.debugger.values.IndexedVariablesConsumer
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.getClassNameFrom
import org.jetbrains.wip.WipObject

abstract class ContainerFormatter(typeName: String, protected val sizePropertyName: String) : TypeNameAssociatedCustomFormatter(typeName), StructFormatter {
    override val icon: Icon = AllIcons.Debugger.Db_array

    /**
     * Uses the type-name check from TypeNameAssociatedCustomFormatter explicitly.
     */
    override fun shouldBeApplied(view: WasmValueDebuggerView<*>): Promise<Boolean> = super<TypeNameAssociatedCustomFormatter>.shouldBeApplied(view)

    override fun formatClassHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> = view.size.then(view.node) { size ->
        object : XValuePresentation() {
            override fun renderValue(renderer: XValuePresentation.XValueTextRenderer) {
                renderer.renderComment("{")
                renderer.renderComment(getClassNameFrom(typeName))
                renderer.renderComment("}")
                // The plural depends on the size, so size 1 renders " 1 value" and size 0 renders
                // " 0 values".
                renderer.renderValue(" $size value${if (size == 1) "" else "s"}")
            }
        }
    }

    override fun formatBody(view: WasmValueDebuggerView<XCompositeNode>, context: VariableContext): Promise<Unit> =
        view.storage.thenAsync(view.node) { storage ->
            view.size.thenAsync(view.node) { size ->
                val bucketThreshold = 100
                // A storage that resolves to null fails the promise, and no children are added.
                val wrappedStorage = WipIndexedObject(storage ?: error("Unexpected storage of Wasm array"), view.node, context)

                val lengthChild = XValueChildrenList(1)
                lengthChild.add(VariableView(VariableImpl(sizePropertyName, PrimitiveValue(ValueType.NUMBER, size)), context))
                // Marked as sorted before anything is added, so the length entry stays above the
                // elements.
                view.node.setAlreadySorted(true)
                // The node is marked complete here only when there are no elements; otherwise the
                // consumer's final batch completes it.
                view.node.addChildren(lengthChild, size == 0)

                // The range is half-open, from 0 to size, and ranges are built with a threshold of
                // 100.
                wrappedStorage.getIndexedProperties(0, size, bucketThreshold, object : VariableView.ObsolescentIndexedVariablesConsumer(view.node) {
                    override fun consumeRanges(ranges: IntArray?) = addRanges(wrappedStorage, ranges!!, node, context, true)

                    override fun consumeVariables(variables: List<Variable>) {
                        node.addChildren(createVariablesList(variables, context, null), true)
                    }
                }).then(view.node) {}
            }
        }

    /**
     * Must resolve to a non-null object for formatBody to succeed.
     */
    abstract val WasmValueDebuggerView<*>.storage: Promise<out WipObject?>

    /**
     * Shown in the header, and used as the exclusive upper index of the elements.
     */
    abstract val WasmValueDebuggerView<*>.size: Promise<Int>

    /**
     * Wraps the storage so that large index ranges are split into buckets, while every other
     * member passes straight through.
     */
    private inner class WipIndexedObject (private val wrappedObject: WipObject, private val node: XCompositeNode, private val context: VariableContext) : ObjectValue {
        override val properties: Promise<List<Variable>>
            get() = wrappedObject.properties

        override fun getProperties(names: List<String>, evaluateContext: EvaluateContext, obsolescent: Obsolescent): Promise<List<Variable>> {
            return wrappedObject.getProperties(names, evaluateContext, obsolescent)
        }

        override fun getIndexedProperties(from: Int, to: Int, bucketThreshold: Int, consumer: IndexedVariablesConsumer, componentType: ValueType?): Promise<*> {
            // Large ranges are folded into buckets of bucketThreshold^depth elements
            val length = to - from
            // For 250 elements: ln250/ln100 is about 1.2, ceil gives 2, minus 1 gives depth 1.
            // That makes bucketSize 100 and 3 buckets. For exactly 100 elements the depth is 0, so
            // bucketSize is 1 and the elements are fetched directly.
            val foldsDepth = ceil(ln(length.toDouble()) / ln(bucketThreshold.toDouble())) - 1
            val bucketSize = bucketThreshold.toDouble().pow(foldsDepth).toInt()
            val numberOfBuckets = ceil(length / bucketSize.toDouble()).toInt()
            // Otherwise the elements are fetched directly and sorted numerically by name, so "10"
            // follows "9" rather than "1".
            return if (bucketSize > 1 && numberOfBuckets > 1) {
                val bounds = mutableListOf<Int>()
                for (i in 0 until numberOfBuckets) {
                    val start = from + i * bucketSize
                    // Bounds are stored as inclusive start and end pairs.
                    val end = start + bucketSize - 1
                    bounds.add(start)
                    bounds.add(end)
                }
                // Only the last bucket can overrun, so its end is clipped: for 250 elements, 299
                // becomes 249.
                bounds[bounds.lastIndex] = minOf(bounds.last(), to - 1)
                consumer.consumeRanges(bounds.toIntArray())
                resolvedPromise(Unit)
            } else wrappedObject.getElementsInRange(from until to, context.evaluateContext, node).onSuccess(node) { variables ->
                consumer.consumeVariables(variables.sortedBy { it.name.toInt() })
            }
        }

        override fun hasProperties(): ThreeState {
            return wrappedObject.hasProperties()
        }

        override fun hasIndexedProperties(): ThreeState {
            return wrappedObject.hasIndexedProperties()
        }

        override val className: String?
            get() = wrappedObject.className

        override val variablesHost: VariablesHost<ValueManager>
            get() = wrappedObject.variablesHost

        override val type: ValueType
            get() = wrappedObject.type

        override val valueString: String?
            get() = wrappedObject.valueString
    }

    /**
     * Turns each index into its string name and requests those properties by name; subclasses can
     * override this to fetch elements another way.
     */
    open fun WipObject.getElementsInRange(range: IntRange, evaluateContext: EvaluateContext, node: XCompositeNode): Promise<List<Variable>> =
            this.getProperties(range.map(Any::toString), evaluateContext, node)
}

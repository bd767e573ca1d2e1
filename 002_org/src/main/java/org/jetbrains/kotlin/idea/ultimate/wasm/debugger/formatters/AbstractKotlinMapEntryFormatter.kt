/*
 * Builds the debugger header for a Kotlin map entry value by reading the entry object's $key and
 * $value properties, picking a formatter for each one that is a WipObject, and rendering their
 * headers as "key => value". The work is a chain of promises, all tied to view.node: fetch the
 * properties, then find the formatters, then format the headers, then render. The body is
 * delegated to ClassFormatter. Whether the formatter applies is decided only by the type name
 * given to the constructor.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.icons.AllIcons
import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.debugger.VariableContext
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.prop
import org.jetbrains.wip.WipObject
import javax.swing.Icon

abstract class AbstractKotlinMapEntryFormatter(typeName: String) : TypeNameAssociatedCustomFormatter(typeName), StructFormatter {
    /**
     * Both supertypes declare shouldBeApplied, so Kotlin needs an explicit choice; this uses the
     * exact type-name match.
     */
    override fun shouldBeApplied(view: WasmValueDebuggerView<*>): Promise<Boolean> = super<TypeNameAssociatedCustomFormatter>.shouldBeApplied(view)

    override fun formatBody(view: WasmValueDebuggerView<XCompositeNode>, context: VariableContext) =
        ClassFormatter.formatBody(view, context)

    override val icon: Icon = AllIcons.Debugger.Value

    override fun formatClassHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> {
        // First stage: fetches both properties together. waitAll keeps list order, so index 0 is
        // the key and index 1 is the value. The cast assumes view.value resolves to an
        // ObjectValue.
        val value: Promise<List<Value>> = (view.value as Promise<ObjectValue>).thenAsync(object : ValueNodeAsyncFunction<ObjectValue, List<Value>>(view.node) {
            override fun `fun`(obj: ObjectValue): Promise<List<Value>> {
                return Promises.waitAll(
                    listOf(
                        obj.prop(view.node, "\$key"),
                        obj.prop(view.node, "\$value")
                    ),
                    view.node
                )
            }
        })

        return value.thenAsync(object : ValueNodeAsyncFunction<List<Value>, XValuePresentation>(view.node) {
            override fun `fun`(value: List<Value>): Promise<XValuePresentation> {
                // This shadows the list parameter with the entry's value. Both key and value are
                // captured later by renderValue for the fallback text.
                val (key, value) = value
                // Only WipObject results get a view of their own. Any other Value leaves kv or vv
                // null and is later shown through its valueString.
                val kv = (key as? WipObject)?.let { WasmValueDebuggerView(it, view.node) }
                val vv = (value as? WipObject)?.let { WasmValueDebuggerView(it, view.node) }

                // A resolved null stands in for a missing view, so the list always has two items
                // in key, value order for the destructuring below.
                return Promises.waitAll(
                    listOf(
                        kv?.getFormatter() ?: Promises.resolvedPromise(null),
                        vv?.getFormatter() ?: Promises.resolvedPromise(null)
                    ),
                    view.node
                ).thenAsync(
                    object :
                        ValueNodeAsyncFunction<List<CustomFormatter?>, List<XValuePresentation?>>(view.node) {
                        override fun `fun`(formatters: List<CustomFormatter?>): Promise<List<XValuePresentation?>> {
                            val (kf, vf) = formatters
                            // kv!! cannot fail here, because a non-null kf can only come from
                            // kv.getFormatter(). A null result from formatHeader is turned into a
                            // resolved null.
                            val kp = (if (kf != null) kf.formatHeader(kv!!) ?: Promises.resolvedPromise(null) else Promises.resolvedPromise(
                                null
                            )) as Promise<XValuePresentation?>
                            val vp = (if (vf != null) vf.formatHeader(vv!!) ?: Promises.resolvedPromise(null) else Promises.resolvedPromise(
                                null
                            )) as Promise<XValuePresentation?>
                            return Promises.waitAll(listOf(kp, vp), view.node)
                        }
                    }).then(object : ObsolescentFunction<List<XValuePresentation?>, XValuePresentation> {
                    // Once the node is obsolete, this final mapping is treated as obsolete too.
                    override fun isObsolete(): Boolean = view.node.isObsolete

                    override fun `fun`(keyAndValuePresentation: List<XValuePresentation?>): XValuePresentation {
                        val (kp, vp) = keyAndValuePresentation

                        return object : XValuePresentation() {
                            override fun renderValue(renderer: XValueTextRenderer) {
                                // For example, an unformatted key whose valueString is "1", next
                                // to a formatted value, renders as 1 => followed by the value's
                                // own presentation.
                                renderer.renderPresentationOrDescription(kp, key)
                                renderer.renderComment(" => ")
                                renderer.renderPresentationOrDescription(vp, value)
                            }

                            // Without a formatted presentation, shows the raw value string, or "externref" if there is none
                            private fun XValueTextRenderer.renderPresentationOrDescription(presentation: XValuePresentation?, value: Value?) {
                                if (presentation != null) {
                                    presentation.renderValue(this)
                                } else {
                                    value?.valueString?.let {
                                        renderValue(it)
                                        // The return skips the "externref" comment, which is
                                        // reached only when there is neither a presentation nor a
                                        // valueString.
                                        return
                                    }
                                    renderComment("externref")
                                }
                            }
                        }
                    }
                })
            }
        })
    }
}

/*
 * Renders the debugger header for a Kotlin/Wasm string object by reading its text asynchronously
 * from the remote value. The path goes null check, then a probe for a `$_chars` field that picks
 * the legacy char-array layout or the `$internalStr` layout, then wraps the text in a quoted
 * string presentation. Every asynchronous step is tied to the view's node, so pending work is
 * dropped once that node is obsolete.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.ObsolescentFunction
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.debugger.values.ObjectValue
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.isNull
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.prop
import org.jetbrains.wip.WipObject

/**
 * Subclasses supply only the type name; header formatting is shared here.
 */
abstract class StringFormatter(typeName: String) : PrimitiveCustomFormatter(typeName) {
    override fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation> =
        view.value.thenAsync(object : ValueNodeAsyncFunction<Value, XValuePresentation>(view.node) {
            override fun `fun`(value: Value): Promise<XValuePresentation> =
                if (isNull(value))
                    // A null value resolves at once to the shared null presentation, and no fields
                    // are probed.
                    Promises.resolvedPromise(CustomFormatter.NullValuePresentation)
                else {
                    // The layout probe must finish before either reader runs, since the two
                    // layouts store the text in different fields.
                    isLegacyString(value, view.node).thenAsync(object : ValueNodeAsyncFunction<Boolean, String>(view.node) {
                        override fun `fun`(isLegacyLayout: Boolean): Promise<String> =
                            if (!isLegacyLayout)
                                (value as ObjectValue).getString(view.node)
                            else
                                (value as ObjectValue).getLegacyString(view.node)
                    }).then(object : ObsolescentFunction<String?, XValuePresentation> {
                        // A null string, which the current layout gives when the internal value is
                        // not primitive, throws IllegalStateException instead of rendering.
                        override fun `fun`(string: String?): XValuePresentation =
                            string?.let {
                                object : XValuePresentation() {
                                    override fun renderValue(renderer: XValueTextRenderer) {
                                        // The text is shown in double quotes, with 1000 passed to
                                        // the renderer as its length limit.
                                        renderer.renderStringValue(string, "\"", 1000)
                                    }
                                }
                            } ?: throw IllegalStateException("Unexpected WASM kotlin.String layout")

                        // Once the node is obsolete, this mapping is marked obsolete too.
                        override fun isObsolete(): Boolean = view.node.isObsolete
                    })
                }
        })

    /**
     * Legacy layout: builds the string from the char codes stored in the `$_chars` array.
     */
    private fun ObjectValue.getLegacyString(obsolescent: Obsolescent): Promise<String> =
        prop(obsolescent, "\$_chars").prop(obsolescent, "value")
            .thenAsync(
                object : ValueNodeAsyncFunction<Value, List<Value>>(obsolescent) {
                    override fun `fun`(value: Value): Promise<List<Value>> {
                        val charsView = WasmValueDebuggerView(value as WipObject, obsolescent)
                        return charsView.get("length").thenAsync(object : ValueNodeAsyncFunction<Value, List<Value>>(charsView.node) {
                            override fun `fun`(length: Value): Promise<List<Value>> {
                                // The length arrives as the decimal text of a primitive, so "3"
                                // gives indices 0, 1 and 2; a length of 0 yields an empty list and
                                // an empty string.
                                val lengthValue = Integer.parseInt((length as PrimitiveValue).valueString)

                                val list = mutableListOf<Promise<Value>>()
                                for (index in 0 until lengthValue)
                                    // Each element gets its own request, and all of them are
                                    // started before any result is awaited.
                                    list += charsView.get("$index").thenAsync(object : ValueNodeAsyncFunction<Value, Value>(charsView.node) {
                                        override fun `fun`(charValue: Value): Promise<Value> {
                                            return WasmValueDebuggerView(charValue as WipObject, charsView.node).value
                                        }
                                    })

                                // The combined list is read in order when the string is built, so
                                // element position decides character position.
                                return Promises.waitAll(list, charsView.node)
                            }
                        })
                    }
                }
            )
            .then(object : ObsolescentFunction<List<Value>, String> {
                override fun `fun`(values: List<Value>): String =
                    buildString {
                        // Each element's text is parsed as an integer code point, so values "72"
                        // and "105" give "Hi"; a code point above U+FFFF becomes a surrogate pair.
                        values.forEach { appendCodePoint(Integer.parseInt(it.valueString!!)) }
                    }

                override fun isObsolete(): Boolean = obsolescent.isObsolete
            })


    /**
     * Current layout: reads the string from the `$internalStr` field, or null when it is not a primitive value.
     */
    private fun ObjectValue.getString(obsolescent: Obsolescent): Promise<String> =
        prop(obsolescent, "\$internalStr").prop(obsolescent, "value")  // Might be PrimitiveValue or ObjectValue
            .then(object : ObsolescentFunction<Value, String?> {
                // Only a primitive yields text; an object here maps to null.
                override fun `fun`(value: Value): String? = if (value is PrimitiveValue) value.valueString else null
                override fun isObsolete(): Boolean = obsolescent.isObsolete
            })

    /**
     * A string uses the legacy layout when it has a `$_chars` field.
     */
    private fun isLegacyString(value: Value, obsolescent: Obsolescent): Promise<Boolean> =
        if (value !is ObjectValue) {
            // Values that are not objects have no fields, so they are treated as the current
            // layout.
            Promises.resolvedPromise(false)
        } else {
            // The legacy layout is detected only by whether the `$_chars` lookup resolves to a
            // non-null value.
            WasmValueDebuggerView(value, obsolescent).get("\$_chars").then { it != null }
        }
}

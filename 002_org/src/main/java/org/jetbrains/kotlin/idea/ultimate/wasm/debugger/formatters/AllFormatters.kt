/*
 * Chooses the CustomFormatter for a debugger value once its type name has resolved. A formatter
 * tied to a fixed type name is found by direct map lookup. Only when there is no match are the
 * complex formatters consulted through their shouldBeApplied promises. The work is chained on the
 * view's node.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.Promises
import org.jetbrains.concurrency.ValueNodeAsyncFunction
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView

/**
 * The map is keyed by each formatter's typeName. If two formatters shared a name, associateBy
 * would keep the later one.
 */
val typeNameAssociatedCustomFormatter = listOf<TypeNameAssociatedCustomFormatter>(
    Int8Formatter,
    Int16Formatter,
    Int32Formatter,
    LongFormatter,
    FloatFormatter,
    DoubleFormatter,
    KotlinStringFormatter,
    KotlinNullableStringFormatter,
    KotlinArrayFormatter,
    KotlinNullableArrayFormatter,
    KotlinByteArrayFormatter,
    KotlinNullableByteArrayFormatter,
    KotlinShortArrayFormatter,
    KotlinNullableShortArrayFormatter,
    KotlinIntArrayFormatter,
    KotlinNullableIntArrayFormatter,
    KotlinLongArrayFormatter,
    KotlinNullableLongArrayFormatter,
    KotlinFloatArrayFormatter,
    KotlinNullableFloatArrayFormatter,
    KotlinDoubleArrayFormatter,
    KotlinNullableDoubleArrayFormatter,
    KotlinArrayListFormatter,
    KotlinNullableArrayListFormatter,
    KotlinHashSetFormatter,
    KotlinNullableHashSetFormatter,
    KotlinHashMapFormatter,
    KotlinNullableHashMapFormatter,
    KotlinMapEntryFormatter,
    KotlinNullableMapEntryFormatter,
).associateBy { it.typeName }

/**
 * These are tried only when the resolved type has no entry in the type-name map.
 */
private val complexFormatters = listOf(ClassFormatter)

fun WasmValueDebuggerView<*>.getFormatter(): Promise<CustomFormatter?> {
    return type.thenAsync(object : ValueNodeAsyncFunction<String, CustomFormatter?>(node) {
        override fun `fun`(type: String): Promise<CustomFormatter?> {
            // An exact match resolves at once, without calling shouldBeApplied on that formatter.
            typeNameAssociatedCustomFormatter[type]?.let {
                return Promises.resolvedPromise(it)
            }

            // This falls back to the complex formatters and chooses among them by each one's
            // shouldBeApplied result for this same view.
            return Promises.first<CustomFormatter>(complexFormatters, node) {
                it.shouldBeApplied(this@getFormatter)
            }
        }
    })
}

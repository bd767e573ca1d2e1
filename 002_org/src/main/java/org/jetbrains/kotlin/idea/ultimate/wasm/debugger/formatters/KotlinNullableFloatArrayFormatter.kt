/*
 * Applies the generic array formatting to the type from nullableRef("kotlin.FloatArray") rather
 * than ref.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

internal object KotlinNullableFloatArrayFormatter : ArrayFormatter(nullableRef("kotlin.FloatArray"))

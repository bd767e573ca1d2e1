/*
 * Applies the generic array formatting to the type from nullableRef("kotlin.ByteArray") rather
 * than ref.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

internal object KotlinNullableByteArrayFormatter : ArrayFormatter(nullableRef("kotlin.ByteArray"))

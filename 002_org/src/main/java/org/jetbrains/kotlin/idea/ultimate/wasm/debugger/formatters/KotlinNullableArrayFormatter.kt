/*
 * Applies the generic array formatting to the type from nullableRef("kotlin.Array") rather than
 * ref.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

internal object KotlinNullableArrayFormatter : ArrayFormatter(nullableRef("kotlin.Array"))

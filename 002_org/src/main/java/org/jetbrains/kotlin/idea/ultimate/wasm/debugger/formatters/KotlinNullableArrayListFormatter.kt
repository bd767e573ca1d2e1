/*
 * Reuses the abstract ArrayList formatting for the type from
 * nullableRef("kotlin.collections.ArrayList") rather than ref.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

internal object KotlinNullableArrayListFormatter : AbstractKotlinArrayListFormatter(nullableRef("kotlin.collections.ArrayList"))

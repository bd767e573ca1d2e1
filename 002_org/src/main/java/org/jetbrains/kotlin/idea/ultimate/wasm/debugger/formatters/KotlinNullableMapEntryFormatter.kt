/*
 * A singleton AbstractKotlinMapEntryFormatter built from
 * nullableRef("kotlin.collections.Map.Entry"), adding nothing of its own.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableMapEntryFormatter : AbstractKotlinMapEntryFormatter(nullableRef("kotlin.collections.Map.Entry"))

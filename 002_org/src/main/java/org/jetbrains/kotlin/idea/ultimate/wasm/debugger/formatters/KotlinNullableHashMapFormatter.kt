/*
 * A singleton AbstractKotlinHashMapFormatter built from nullableRef("kotlin.collections.HashMap"),
 * adding nothing of its own.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableHashMapFormatter : AbstractKotlinHashMapFormatter(nullableRef("kotlin.collections.HashMap"))

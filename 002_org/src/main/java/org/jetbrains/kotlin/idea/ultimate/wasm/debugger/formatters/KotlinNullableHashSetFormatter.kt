/*
 * A singleton AbstractKotlinHashSetFormatter built from nullableRef("kotlin.collections.HashSet"),
 * adding nothing of its own.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableHashSetFormatter : AbstractKotlinHashSetFormatter(nullableRef("kotlin.collections.HashSet"))

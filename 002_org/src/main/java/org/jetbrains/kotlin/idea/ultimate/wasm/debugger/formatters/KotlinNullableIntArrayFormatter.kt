/*
 * A singleton ArrayFormatter built from nullableRef("kotlin.IntArray"), with no overrides.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableIntArrayFormatter : ArrayFormatter(nullableRef("kotlin.IntArray"))

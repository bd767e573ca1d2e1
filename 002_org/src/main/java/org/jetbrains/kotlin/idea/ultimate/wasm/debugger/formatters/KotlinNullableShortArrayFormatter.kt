/*
 * A singleton ArrayFormatter built from nullableRef("kotlin.ShortArray"), with no overrides of its
 * own.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableShortArrayFormatter : ArrayFormatter(nullableRef("kotlin.ShortArray"))

/*
 * A singleton ArrayFormatter built from nullableRef("kotlin.LongArray"), with no overrides of its
 * own.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableLongArrayFormatter : ArrayFormatter(nullableRef("kotlin.LongArray"))

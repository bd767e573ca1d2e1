/*
 * Applies the generic array formatting to the type from ref("kotlin.IntArray").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinIntArrayFormatter : ArrayFormatter(ref("kotlin.IntArray"))

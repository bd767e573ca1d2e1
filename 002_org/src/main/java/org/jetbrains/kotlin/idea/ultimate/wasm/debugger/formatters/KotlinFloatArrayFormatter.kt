/*
 * Applies the generic array formatting to the type from ref("kotlin.FloatArray").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinFloatArrayFormatter : ArrayFormatter(ref("kotlin.FloatArray"))

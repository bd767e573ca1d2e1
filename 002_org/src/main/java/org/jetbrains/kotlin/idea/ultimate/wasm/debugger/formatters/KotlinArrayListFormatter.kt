/*
 * Reuses the abstract ArrayList formatting for the type from ref("kotlin.collections.ArrayList").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinArrayListFormatter : AbstractKotlinArrayListFormatter(ref("kotlin.collections.ArrayList"))

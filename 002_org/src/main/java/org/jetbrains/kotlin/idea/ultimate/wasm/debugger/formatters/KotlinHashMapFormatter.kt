/*
 * Reuses the abstract hash map formatting for the type from ref("kotlin.collections.HashMap").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinHashMapFormatter : AbstractKotlinHashMapFormatter(ref("kotlin.collections.HashMap"))

/*
 * Reuses the abstract map entry formatting for the type from ref("kotlin.collections.Map.Entry").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinMapEntryFormatter : AbstractKotlinMapEntryFormatter(ref("kotlin.collections.Map.Entry"))

/*
 * Reuses the abstract hash set formatting for the type from ref("kotlin.collections.HashSet").
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

internal object KotlinHashSetFormatter : AbstractKotlinHashSetFormatter(ref("kotlin.collections.HashSet"))

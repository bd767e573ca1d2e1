/*
 * Applies the shared integer header rendering to the "i32" type name.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

internal object Int32Formatter : IntFormatter("i32")

/*
 * Applies the shared integer header rendering to the "i8" type name.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

internal object Int8Formatter : IntFormatter("i8")

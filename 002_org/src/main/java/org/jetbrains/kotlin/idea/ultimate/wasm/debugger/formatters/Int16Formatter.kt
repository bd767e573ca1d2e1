/*
 * Applies the shared integer header rendering to the "i16" type name.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

internal object Int16Formatter : IntFormatter("i16")

/*
 * A singleton ArrayFormatter built from ref("kotlin.ShortArray") rather than nullableRef, with no
 * overrides.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

object KotlinShortArrayFormatter : ArrayFormatter(ref("kotlin.ShortArray"))

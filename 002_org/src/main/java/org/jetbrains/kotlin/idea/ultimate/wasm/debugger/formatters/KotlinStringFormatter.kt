/*
 * A singleton StringFormatter built from ref("kotlin.String") rather than nullableRef, with no
 * overrides.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.ref

object KotlinStringFormatter : StringFormatter(ref("kotlin.String"))

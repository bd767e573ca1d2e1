/*
 * A singleton StringFormatter built from nullableRef("kotlin.String"), with no overrides.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.nullableRef

object KotlinNullableStringFormatter : StringFormatter(nullableRef("kotlin.String"))

/*
 * Builds and reads the text forms of Wasm reference types, and tells a null Wasm value from any
 * other value.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils

import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.Value
import org.jetbrains.debugger.values.ValueType

const val REF_PREFIX = "(ref "
const val NULL_PREFIX = "null "

/**
 * For example, ref("Foo") yields "(ref $Foo)"; the template only inserts a literal dollar sign
 * before the name.
 */
fun ref(typeName: String): String = "(ref ${"$"}$typeName)"

fun nullableRef(typeName: String) = "(ref null ${"$"}$typeName)"

fun isRef(wasmTypeName: String): Boolean = wasmTypeName.startsWith(REF_PREFIX)

fun isNull(wasmValue: Value): Boolean = wasmValue is PrimitiveValue && wasmValue.type == ValueType.NULL

fun getClassNameFrom(wasmTypeName: String): String {
    val classNameWithoutPackageStartIndex = wasmTypeName.lastIndexOf('.')
    // Start at the last '.' or at the '$' after the ref prefix; the closing ')' is dropped
    val startPosition = if (classNameWithoutPackageStartIndex > 0) {
        classNameWithoutPackageStartIndex
    } else {
        if (wasmTypeName.startsWith(NULL_PREFIX, startIndex = REF_PREFIX.length)) REF_PREFIX.length + NULL_PREFIX.length
        else REF_PREFIX.length
    }
    // For "(ref null $a.Foo)" the last dot wins and the result is Foo; for "(ref null $Foo)" the
    // start is 10, so the dollar there is skipped and the result is again Foo.
    return wasmTypeName.substring(startPosition + 1, wasmTypeName.lastIndex)
}

@file:JvmName("KotlinPrintToLogpointInspectionKt")

package com.intellij.debugger.logpoints.kotlin.inspection

import org.jetbrains.kotlin.name.CallableId
import org.jetbrains.kotlin.name.FqName
import org.jetbrains.kotlin.name.Name

/**
 * Only the package and name are compared, so every kotlin.io println overload matches.
 */
internal val PRINT_ID = CallableId(FqName("kotlin.io"), Name.identifier("println"))

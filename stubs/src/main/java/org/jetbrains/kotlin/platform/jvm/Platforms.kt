// Stand-in for the Kotlin compiler's target platforms.
package org.jetbrains.kotlin.platform.jvm

import org.jetbrains.kotlin.platform.TargetPlatform

fun TargetPlatform.isJvm(): Boolean = name == "JVM"

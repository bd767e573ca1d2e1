// Stand-in for the Kotlin compiler's target platforms: JVM, JS, Wasm, Native or common.
package org.jetbrains.kotlin.platform

data class TargetPlatform(val name: String)

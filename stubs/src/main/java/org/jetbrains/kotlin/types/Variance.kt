// Stand-in for the Kotlin compiler's type-argument variance.
package org.jetbrains.kotlin.types

enum class Variance { INVARIANT }

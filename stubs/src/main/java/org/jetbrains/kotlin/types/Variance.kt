// Stand-in for the Kotlin compiler's type-argument variance.
package org.jetbrains.kotlin.types

enum class Variance { INVARIANT, IN_VARIANCE, OUT_VARIANCE }

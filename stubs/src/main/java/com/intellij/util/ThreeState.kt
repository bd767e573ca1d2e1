// Stand-in for the IDE's three-valued answer.
package com.intellij.util

enum class ThreeState { YES, NO, UNSURE }

// Stand-in for the IDE's debugger suggestion level.
package com.intellij.debugger.logpoints.shared.inspection

import com.intellij.codeHighlighting.HighlightDisplayLevel

fun getDebuggerSuggestionHighlightDisplayLevel() = HighlightDisplayLevel.WEAK_WARNING

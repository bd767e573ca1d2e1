// Stand-in for the Kotlin plugin's line breakpoint kind.
package org.jetbrains.kotlin.idea.debugger.breakpoints

import com.intellij.xdebugger.breakpoints.XLineBreakpointType

open class KotlinLineBreakpointType : XLineBreakpointType<Any?>()

// Stand-in for the IDE's line breakpoint kinds.
package com.intellij.xdebugger.breakpoints

abstract class XLineBreakpointType<P>

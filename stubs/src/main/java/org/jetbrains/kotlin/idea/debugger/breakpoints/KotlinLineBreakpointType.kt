// Stand-in for the Kotlin plugin's line breakpoint kind: it goes on any line of a Kotlin file.
package org.jetbrains.kotlin.idea.debugger.breakpoints

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.xdebugger.breakpoints.XLineBreakpointType

open class KotlinLineBreakpointType : XLineBreakpointType<Any?>() {
  fun canPutAt(file: VirtualFile, line: Int, project: Project) = file.name.endsWith(".kt") && line >= 0
}

package com.jetbrains.kotlin.commonNative.debugger

import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.evaluation.CidrStackFrame

/**
 * A stack frame of Kotlin/Native code. It asks the debugger once for the runtime type of a value,
 * by the value's dotted full name, and keeps the answer, or that there is none, for the rest of the
 * frame's life.
 */
class KonanStackFrame(
    process: CidrDebugProcess,
    sourcePosition: XSourcePosition?,
    runtimeTypes: Map<String, String>
) : CidrStackFrame(process, sourcePosition, runtimeTypes) {
    private val runtimeTypes = HashMap<String, String?>()

    @Synchronized
    fun prepareRuntimeTypeFor(fullName: String) {
        if (!runtimeTypes.containsKey(fullName)) runtimeTypes[fullName] = evaluateRuntimeType(fullName)
    }

    /** The runtime type of the value with this full name, or [defaultType] when the debugger has none. */
    @Synchronized
    fun runtimeTypeFor(fullName: String, defaultType: String): String {
        prepareRuntimeTypeFor(fullName)
        return runtimeTypes[fullName] ?: defaultType
    }
}

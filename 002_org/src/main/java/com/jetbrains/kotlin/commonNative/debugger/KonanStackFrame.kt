package com.jetbrains.kotlin.commonNative.debugger

import com.intellij.xdebugger.XSourcePosition
import com.jetbrains.cidr.execution.debugger.evaluation.CidrDebugProcess
import com.jetbrains.cidr.execution.debugger.evaluation.CidrStackFrame
import java.util.concurrent.ConcurrentHashMap

/**
 * A stack frame of Kotlin/Native code. It asks the debugger once for the runtime type of a value,
 * by the value's dotted full name, and keeps the answer for the rest of the frame's life.
 */
class KonanStackFrame(
    process: CidrDebugProcess,
    sourcePosition: XSourcePosition?,
    runtimeTypes: Map<String, String>
) : CidrStackFrame(process, sourcePosition, runtimeTypes) {
    private val runtimeTypes = ConcurrentHashMap<String, String>()

    fun prepareRuntimeTypeFor(fullName: String) {
        if (!runtimeTypes.containsKey(fullName)) evaluateRuntimeType(fullName)?.let { runtimeTypes[fullName] = it }
    }

    /** The runtime type of the value with this full name, or [defaultType] when there is none. */
    fun runtimeTypeFor(fullName: String, defaultType: String): String {
        prepareRuntimeTypeFor(fullName)
        return runtimeTypes[fullName] ?: defaultType
    }
}

// Stand-in for the Kotlin plugin's evaluation context: where a fragment is compiled and run.
package org.jetbrains.kotlin.idea.debugger.base.util.evaluate

import com.intellij.debugger.engine.StackFrameProxyImpl
import com.intellij.debugger.engine.evaluation.EvaluationContextImpl

class ExecutionContext(val evaluationContext: EvaluationContextImpl, val frameProxy: StackFrameProxyImpl)

/*
 * Supplies KonanValueRenderer for values whose stack frame is a KonanStackFrame and returns null
 * for values in any other frame.
 */
package com.jetbrains.kotlin.commonNative.debugger

import com.jetbrains.cidr.execution.debugger.evaluation.ValueRendererFactory
import com.jetbrains.cidr.execution.debugger.evaluation.renderers.ValueRenderer

private class KonanValueRendererFactory : ValueRendererFactory {

        override fun createRenderer(context: ValueRendererFactory.FactoryContext): ValueRenderer? {
            return if (context.physicalValue.frame is KonanStackFrame) {
                KonanValueRenderer(context.physicalValue)
            } else {
                null
            }
        }
}

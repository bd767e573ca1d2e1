package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.xdebugger.frame.XCompositeNode
import com.intellij.xdebugger.frame.presentation.XValuePresentation
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.VariableContext
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import javax.swing.Icon

/**
 * Contract for a debugger value formatter. Every step returns a Promise because value data may not
 * be loaded yet.
 */
interface CustomFormatter {
    val icon: Icon

    /**
     * shouldBeApplied receives presentable representation of value and returns whether or not it should be applied.
     */
    fun shouldBeApplied(view: WasmValueDebuggerView<*>): Promise<Boolean>
    /**
     * Called to build the one-line summary shown beside the value name.
     */
    fun formatHeader(view: WasmValueDebuggerView<*>): Promise<XValuePresentation>
    /**
     * When this resolves to false, formatBody is not expected to be needed.
     */
    fun hasBody(view: WasmValueDebuggerView<*>): Promise<Boolean>
    /**
     * XCompositeNode node type should be the same as presented in [WasmValueDebuggerView.node]
     */
    fun formatBody(view: WasmValueDebuggerView<XCompositeNode>, context: VariableContext): Promise<Unit>

    /**
     * Shared stateless presentation that renders the null keyword with keyword styling.
     */
    object NullValuePresentation : XValuePresentation() {
        override fun renderValue(renderer: XValueTextRenderer) {
            renderer.renderKeywordValue("null")
        }
    }
}

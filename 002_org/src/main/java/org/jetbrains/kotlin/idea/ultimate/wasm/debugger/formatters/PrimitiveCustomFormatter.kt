/*
 * Base for formatters of primitive types named by a type string. Each one shows the primitive icon
 * and reports that it has no expandable body, so callers should only ever reach the header.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

import com.intellij.icons.AllIcons
import com.intellij.xdebugger.frame.XCompositeNode
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.debugger.VariableContext
import org.jetbrains.kotlin.idea.ultimate.wasm.debugger.utils.WasmValueDebuggerView
import javax.swing.Icon

abstract class PrimitiveCustomFormatter(typeName: String) : TypeNameAssociatedCustomFormatter(typeName) {
    override val icon: Icon = AllIcons.Debugger.Db_primitive

    override fun hasBody(view: WasmValueDebuggerView<*>): Promise<Boolean> = resolvedPromise(false)
    /**
     * The Nothing return type marks this as unreachable. It relies on callers checking hasBody
     * first, which always resolves to false here.
     */
    override fun formatBody(view: WasmValueDebuggerView<XCompositeNode>, context: VariableContext): Nothing {
        throw IllegalStateException("Should be never called")
    }
}

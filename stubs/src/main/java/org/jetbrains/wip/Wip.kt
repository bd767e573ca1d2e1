// Stand-in for the IDE's browser debugger objects: a remote object as the browser reports it,
// with its type, subtype, class name, description and properties.
package org.jetbrains.wip

import com.intellij.util.ThreeState
import org.jetbrains.concurrency.Promises
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.values.ObjectValueBase
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.wip.protocol.runtime.RemoteObjectValue

class WipValueManager : ValueManager()

open class WipObject(
  type: ValueType,
  val subtype: RemoteObjectValue.Subtype?,
  override val className: String?,
  private val description: String?,
  private val ownProperties: List<Variable>,
  valueManager: WipValueManager = WipValueManager(),
) : ObjectValueBase<WipValueManager>(type) {
  override val childrenManager: VariablesHost<WipValueManager> = object : VariablesHost<WipValueManager>(valueManager) {
    override fun load() = Promises.resolvedPromise(ownProperties)
  }

  override val valueString: String? get() = description

  override fun hasProperties() = if (ownProperties.isEmpty()) ThreeState.NO else ThreeState.YES
}

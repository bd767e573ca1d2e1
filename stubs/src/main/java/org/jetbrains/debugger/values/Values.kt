// Stand-in for the IDE's JavaScript debugger values: primitive and object values of a debuggee,
// whose properties load once, as promises.
package org.jetbrains.debugger.values

import com.intellij.util.ThreeState
import org.jetbrains.concurrency.Obsolescent
import org.jetbrains.concurrency.Promise
import org.jetbrains.debugger.EvaluateContext
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariablesHost

enum class ValueType { OBJECT, NUMBER, STRING, BOOLEAN, ARRAY, NULL }

interface Value {
  val type: ValueType
  val valueString: String?
}

open class PrimitiveValue(override val type: ValueType, override val valueString: String) : Value {
  constructor(type: ValueType, value: Int) : this(type, value.toString())

  override fun toString() = valueString
}

/** Fetches debuggee values; the host's connection to the debuggee. */
open class ValueManager

interface IndexedVariablesConsumer : Obsolescent {
  fun consumeRanges(ranges: IntArray?)

  fun consumeVariables(variables: List<Variable>)
}

interface ObjectValue : Value {
  val className: String?

  val properties: Promise<List<Variable>>

  val variablesHost: VariablesHost<ValueManager>

  fun getProperties(names: List<String>, evaluateContext: EvaluateContext, obsolescent: Obsolescent): Promise<List<Variable>>

  /** Hands the consumer the elements from [from] to [to], exclusive. */
  fun getIndexedProperties(from: Int, to: Int, bucketThreshold: Int, consumer: IndexedVariablesConsumer, componentType: ValueType? = null): Promise<*>

  fun hasProperties(): ThreeState

  fun hasIndexedProperties(): ThreeState
}

/**
 * An object value whose properties its children manager loads; elements are the properties named
 * by their index.
 */
abstract class ObjectValueBase<VALUE_MANAGER : ValueManager>(override val type: ValueType) : ObjectValue {
  abstract val childrenManager: VariablesHost<VALUE_MANAGER>

  override val variablesHost: VariablesHost<ValueManager> get() = childrenManager

  override val properties: Promise<List<Variable>> get() = childrenManager.get()

  override val valueString: String? get() = className

  override fun getProperties(names: List<String>, evaluateContext: EvaluateContext, obsolescent: Obsolescent): Promise<List<Variable>> =
    properties.then { all -> all.filter { it.name in names } }

  override fun getIndexedProperties(from: Int, to: Int, bucketThreshold: Int, consumer: IndexedVariablesConsumer, componentType: ValueType?): Promise<*> =
    properties.then { all ->
      val wanted = (from until to).map { it.toString() }.toSet()
      if (!consumer.isObsolete) consumer.consumeVariables(all.filter { it.name in wanted })
    }

  override fun hasProperties() = ThreeState.UNSURE

  override fun hasIndexedProperties() = ThreeState.NO

  override fun toString() = className ?: type.name
}

// Stand-in for the IDE's external-system project model: a tree of typed data nodes, each under a
// key that names its data type and the order in which nodes are processed.
package com.intellij.openapi.externalSystem.model

class Key<T> private constructor(val dataType: String, val processingWeight: Int) {
  override fun equals(other: Any?) = other is Key<*> && other.dataType == dataType

  override fun hashCode() = dataType.hashCode()

  override fun toString() = dataType

  companion object {
    @JvmStatic
    fun <T> create(dataClass: Class<T>, processingWeight: Int) = Key<T>(dataClass.name, processingWeight)
  }
}

class DataNode<T : Any>(val key: Key<T>, val data: T) {
  private val childNodes = mutableListOf<DataNode<*>>()

  val children: Collection<DataNode<*>> get() = childNodes

  fun <Child : Any> createChild(key: Key<Child>, data: Child): DataNode<Child> =
    DataNode(key, data).also { childNodes += it }
}

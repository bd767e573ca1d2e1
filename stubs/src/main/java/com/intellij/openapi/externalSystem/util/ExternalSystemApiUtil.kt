// Stand-in for the IDE's external-system model helpers: the direct children of a node under a key.
package com.intellij.openapi.externalSystem.util

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.Key

object ExternalSystemApiUtil {
  @Suppress("UNCHECKED_CAST")
  @JvmStatic
  fun <T : Any> findAll(parent: DataNode<*>, key: Key<T>): Collection<DataNode<T>> =
    parent.children.filter { it.key == key }.map { it as DataNode<T> }
}

/** Orders extensions: lower values come first. */
@Target(AnnotationTarget.CLASS)
annotation class Order(val value: Int)

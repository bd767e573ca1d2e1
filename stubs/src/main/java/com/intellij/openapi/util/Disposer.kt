// Stand-in for the IDE's disposer: a tree of disposables; disposing one disposes its children
// first and takes them out of the tree.
package com.intellij.openapi.util

import com.intellij.openapi.Disposable

object Disposer {
  private val children = HashMap<Disposable, MutableList<Disposable>>()

  @JvmStatic
  fun newDisposable(parent: Disposable, debugName: String): Disposable {
    val disposable = object : Disposable {
      override fun dispose() {}
      override fun toString() = debugName
    }
    register(parent, disposable)
    return disposable
  }

  @JvmStatic
  fun register(parent: Disposable, child: Disposable) = synchronized(this) {
    children.getOrPut(parent) { mutableListOf() } += child
  }

  @JvmStatic
  fun dispose(disposable: Disposable) {
    val own = synchronized(this) {
      children.values.forEach { it.remove(disposable) }
      children.remove(disposable).orEmpty()
    }
    own.asReversed().forEach { dispose(it) }
    disposable.dispose()
  }
}

// Stand-in for the IDE's disposable: something that releases what it holds when disposed.
package com.intellij.openapi

fun interface Disposable {
  fun dispose()
}

// Stand-in for the IDE's read actions: the host here has one thread touching the model, so a read
// action runs its computation at once.
package com.intellij.openapi.application

fun <T> runReadAction(action: () -> T): T = action()

object ReadAction {
  class NonBlockingReadAction<T>(private val action: () -> T) {
    fun executeSynchronously(): T = action()
  }

  @JvmStatic
  fun <T> nonBlocking(action: () -> T) = NonBlockingReadAction(action)
}

// Stand-in for the IDE's promise library: the Kotlin helpers that chain a step for a node and
// skip it once the node is obsolete.
@file:JvmName("PromisesKt")
package org.jetbrains.concurrency

fun <T> resolvedPromise(value: T): Promise<T> = Promises.resolvedPromise(value)

inline fun <T, R> Promise<T>.then(node: Obsolescent, crossinline handler: (T) -> R): Promise<R> =
  then(object : ObsolescentFunction<T, R> {
    override fun `fun`(param: T): R = handler(param)
    override fun isObsolete() = node.isObsolete
  })

inline fun <T, R> Promise<T>.thenAsync(node: Obsolescent, crossinline handler: (T) -> Promise<R>): Promise<R> =
  thenAsync(object : ValueNodeAsyncFunction<T, R>(node) {
    override fun `fun`(param: T): Promise<R> = handler(param)
  })

inline fun <T> Promise<T>.onSuccess(node: Obsolescent, crossinline handler: (T) -> Unit): Promise<T> =
  onSuccess { if (!node.isObsolete) handler(it) }

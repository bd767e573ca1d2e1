// Stand-in for the coroutine library's flows: a state flow hands each collector its current
// value and then every change, suspending in between until its job is cancelled.
package kotlinx.coroutines.flow

import kotlinx.coroutines.suspendCancellable

fun interface FlowCollector<in T> {
  suspend fun emit(value: T)
}

interface Flow<out T> {
  suspend fun collect(collector: FlowCollector<T>)
}

interface StateFlow<out T> : Flow<T> {
  val value: T
}

class MutableStateFlow<T>(initial: T) : StateFlow<T> {
  private val lock = Any()
  private val waiters = mutableListOf<(Result<T>) -> Unit>()

  override var value: T = initial
    set(newValue) {
      val toWake = synchronized(lock) {
        if (field == newValue) return
        field = newValue
        waiters.toList().also { waiters.clear() }
      }
      toWake.forEach { it(Result.success(newValue)) }
    }

  override suspend fun collect(collector: FlowCollector<T>) {
    var last = value
    collector.emit(last)
    while (true) {
      val next = suspendCancellable<T> { resume ->
        synchronized(lock) {
          if (value != last) resume(Result.success(value)) else waiters += resume
        }
        val unregister: () -> Unit = { synchronized(lock) { waiters.remove(resume) } }
        unregister
      }
      if (next != last) {
        last = next
        collector.emit(next)
      }
    }
  }
}

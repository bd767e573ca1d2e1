// Stand-in for the coroutine library's jobs: a job is active until its coroutine completes or it
// is cancelled; cancelling it cancels its children and wakes whatever waits on it.
package kotlinx.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

typealias CancellationException = java.util.concurrent.CancellationException

interface Job : CoroutineContext.Element {
  companion object Key : CoroutineContext.Key<Job>

  val isActive: Boolean

  fun cancel()

  /** Runs [handler] on cancellation, at once if already cancelled; the returned handle removes it. */
  fun invokeOnCancellation(handler: () -> Unit): () -> Unit
}

fun Job(parent: Job? = null): Job = JobImpl(parent)

internal class JobImpl(parent: Job?) : AbstractCoroutineContextElement(Job), Job {
  private val lock = Any()
  private val cancelHandlers = mutableListOf<() -> Unit>()
  @Volatile private var isCancelled = false
  @Volatile private var isCompleted = false
  override val isActive get() = !isCancelled && !isCompleted

  init {
    parent?.invokeOnCancellation { cancel() }
  }

  override fun cancel() {
    val handlers = synchronized(lock) {
      if (isCancelled || isCompleted) return
      isCancelled = true
      cancelHandlers.toList().also { cancelHandlers.clear() }
    }
    handlers.forEach { it() }
  }

  override fun invokeOnCancellation(handler: () -> Unit): () -> Unit {
    synchronized(lock) {
      if (!isCancelled) {
        cancelHandlers += handler
        return { synchronized(lock) { cancelHandlers.remove(handler) } }
      }
    }
    handler()
    return {}
  }

  fun complete() {
    synchronized(lock) {
      isCompleted = true
      cancelHandlers.clear()
    }
  }
}

// Stand-in for the coroutine library's scopes, launch, delay and dispatchers: coroutines run on
// a thread pool, really suspend, and end with a CancellationException when their job is cancelled.
package kotlinx.coroutines

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.createCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.time.Duration

interface CoroutineScope {
  val coroutineContext: CoroutineContext
}

fun CoroutineScope(context: CoroutineContext): CoroutineScope {
  val withJob = if (context[Job] == null) context + Job() else context
  return object : CoroutineScope {
    override val coroutineContext = withJob
  }
}

val CoroutineScope.isActive: Boolean get() = coroutineContext[Job]?.isActive ?: true

fun CoroutineScope.cancel() {
  coroutineContext[Job]?.cancel()
}

open class CoroutineDispatcher(private val threads: java.util.concurrent.ExecutorService) :
  AbstractCoroutineContextElement(ContinuationInterceptor), ContinuationInterceptor {
  fun dispatch(block: Runnable) = threads.execute(block)

  override fun <T> interceptContinuation(continuation: Continuation<T>): Continuation<T> =
    object : Continuation<T> {
      override val context = continuation.context
      override fun resumeWith(result: Result<T>) = dispatch { continuation.resumeWith(result) }
    }
}

object Dispatchers {
  private val pool = Executors.newCachedThreadPool { Thread(it, "coroutine").apply { isDaemon = true } }
  /**
   * Default and IO share one unbounded pool here, unlike the library, where Default is limited to
   * the number of CPU cores.
   */
  val Default = CoroutineDispatcher(pool)
  val IO = CoroutineDispatcher(pool)
}

fun CoroutineScope.launch(
  context: CoroutineContext = EmptyCoroutineContext,
  block: suspend CoroutineScope.() -> Unit,
): Job {
  val job = JobImpl(coroutineContext[Job])
  val childContext = coroutineContext + context + job
  val dispatcher = childContext[ContinuationInterceptor] as? CoroutineDispatcher ?: Dispatchers.Default
  val childScope = CoroutineScope(childContext)
  val coroutine = block.createCoroutine(childScope, object : Continuation<Unit> {
    override val context = childContext
    override fun resumeWith(result: Result<Unit>) {
      val failure = result.exceptionOrNull()
      // A failure is only printed here, whereas in the library it cancels the parent job.
      if (failure != null && failure !is CancellationException) failure.printStackTrace()
      // The job completes as soon as the body returns, without waiting for child coroutines as the
      // library's launch does.
      job.complete()
    }
  })
  dispatcher.dispatch { coroutine.resume(Unit) }
  return job
}

/**
 * Suspends until [register] resumes the coroutine, or its job is cancelled, whichever comes
 * first; [register] returns what to undo on cancellation.
 */
internal suspend fun <T> suspendCancellable(register: (resume: (Result<T>) -> Unit) -> () -> Unit): T {
  val job = coroutineContext[Job]
  return suspendCoroutine { continuation ->
    val resumed = AtomicBoolean()
    var removeHandler: () -> Unit = {}
    val resume = { result: Result<T> ->
      if (resumed.compareAndSet(false, true)) {
        removeHandler()
        continuation.resumeWith(result)
      }
    }
    val cleanup = register(resume)
    if (job != null) {
      removeHandler = job.invokeOnCancellation {
        cleanup()
        resume(Result.failure(CancellationException("job was cancelled")))
      }
    }
  }
}

private val timer: ScheduledExecutorService =
  Executors.newSingleThreadScheduledExecutor { Thread(it, "coroutine-timer").apply { isDaemon = true } }

suspend fun delay(timeMillis: Long) {
  suspendCancellable<Unit> { resume ->
    val task = timer.schedule({ resume(Result.success(Unit)) }, timeMillis, TimeUnit.MILLISECONDS)
    val cancelTask: () -> Unit = { task.cancel(false) }
    cancelTask
  }
}

/**
 * Truncates to whole milliseconds, where the library rounds a fraction of a millisecond up.
 */
suspend fun delay(duration: Duration) = delay(duration.inWholeMilliseconds)

// Stand-in for the IDE's logger: writes each record with its level and category to stderr.
package com.intellij.openapi.diagnostic

class Logger(private val category: String) {
  fun debug(message: String) = write("DEBUG", message, null)
  fun warn(message: String, t: Throwable? = null) = write("WARN", message, t)
  fun warn(t: Throwable) = write("WARN", t.toString(), null)
  fun error(message: String, t: Throwable? = null) = write("ERROR", message, t)

  private fun write(level: String, message: String, t: Throwable?) {
    System.err.println("$level $category: $message" + (t?.let { " ($it)" } ?: ""))
  }

  companion object {
    @JvmStatic
    fun getInstance(category: Class<*>) = Logger(category.simpleName)
  }
}

inline fun <reified T : Any> logger(): Logger = Logger.getInstance(T::class.java)

fun Any.thisLogger(): Logger = Logger.getInstance(javaClass)

/** Rethrows the exceptions that steer control (cancellation), which must never be logged or swallowed. */
fun rethrowControlFlowException(e: Throwable) {
  if (e is java.util.concurrent.CancellationException) throw e
}

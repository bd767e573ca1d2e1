// Stand-in for the IDE's "Run" executor.
package com.intellij.execution.executors

class DefaultRunExecutor private constructor() {
  val id = "Run"

  companion object {
    private val instance = DefaultRunExecutor()

    @JvmStatic
    fun getRunExecutorInstance() = instance
  }
}

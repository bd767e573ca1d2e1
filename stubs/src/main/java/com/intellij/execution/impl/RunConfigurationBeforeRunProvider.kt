// Stand-in for the IDE's before-run task that runs another configuration: it records each run
// it is handed and answers that it ran.
package com.intellij.execution.impl

import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner
import java.util.concurrent.CopyOnWriteArrayList

object RunConfigurationBeforeRunProvider {
  class Run(val executorId: String, val environment: ExecutionEnvironment, val runner: ProgramRunner)

  @JvmStatic
  val runs = CopyOnWriteArrayList<Run>()

  @JvmStatic
  fun doRunTask(executorId: String, environment: ExecutionEnvironment, runner: ProgramRunner): Boolean {
    runs += Run(executorId, environment, runner)
    return true
  }
}

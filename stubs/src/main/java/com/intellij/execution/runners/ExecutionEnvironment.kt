// Stand-in for the IDE's execution environment: what runs, by which runner, under which id.
package com.intellij.execution.runners

import com.intellij.execution.RunnerAndConfigurationSettings

fun interface ProgramRunner {
  fun getRunnerId(): String
}

class ExecutionEnvironment(
  val runner: ProgramRunner,
  val runnerAndConfigurationSettings: RunnerAndConfigurationSettings?,
) {
  var executionId: Long = System.nanoTime()
}

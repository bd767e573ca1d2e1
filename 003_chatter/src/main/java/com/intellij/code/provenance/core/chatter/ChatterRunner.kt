package com.intellij.code.provenance.core.chatter

import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.TimeUnit

/**
 * Runs the `chatter` program. It is found through the `chatter.path` setting, else on the PATH.
 */
class ChatterRunner(private val binary: Path) {
  class Result(val exitCode: Int, val timedOut: Boolean, val stdout: String, val stderr: String) {
    val isSuccess: Boolean get() = !timedOut && exitCode == 0
  }

  /**
   * Runs chatter with [args] in [workDir]; past [timeoutMs] it is killed and counts as timed out.
   */
  fun run(args: List<String>, workDir: Path, timeoutMs: Int): Result {
    val out = Files.createTempFile("chatter", ".out")
    val err = Files.createTempFile("chatter", ".err")
    try {
      val process = ProcessBuilder(listOf(binary.toString()) + args)
        .directory(workDir.toFile())
        .redirectOutput(out.toFile())
        .redirectError(err.toFile())
        .start()
      val finished = process.waitFor(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
      if (!finished) process.destroyForcibly().waitFor()
      return Result(process.exitValue(), !finished, Files.readString(out), Files.readString(err))
    }
    finally {
      Files.deleteIfExists(out)
      Files.deleteIfExists(err)
    }
  }

  companion object {
    /**
     * Null when the program is not found or not executable.
     */
    fun fromProvider(): ChatterRunner? {
      val candidates = System.getProperty("chatter.path")?.let { listOf(Paths.get(it)) }
        ?: System.getenv("PATH").orEmpty().split(File.pathSeparator).filter { it.isNotEmpty() }.map { Paths.get(it, "chatter") }
      return candidates.firstOrNull { Files.isRegularFile(it) && Files.isExecutable(it) }?.let { ChatterRunner(it) }
    }
  }
}

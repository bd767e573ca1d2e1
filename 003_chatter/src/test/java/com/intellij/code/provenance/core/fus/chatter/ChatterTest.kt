/*
 * Exercises the chatter services against a real mailbox in a temporary system folder and the stub
 * program at ../stubs/chatter. Before each test, setUp points host.system.path and chatter.path at
 * those, sets both registry flags and clears the recorded statistics events. tearDown cancels the
 * shared scope, which stops any service started in it, and closes every project opened through
 * open. The services run on their own coroutines and write or remove files asynchronously, so the
 * tests poll with waitFor instead of checking at once.
 */
package com.intellij.code.provenance.core.fus.chatter

import com.intellij.code.provenance.core.ProvenanceRegistry
import com.intellij.code.provenance.core.activation.ProvenanceActivationManager
import com.intellij.internal.statistic.StatisticsLogger
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class ChatterTest {
  @TempDir
  lateinit var temp: Path
  private val projects = mutableListOf<Project>()
  /**
   * A Job parent lets tearDown cancel everything launched here with one call.
   */
  private val scope = CoroutineScope(Job() + Dispatchers.Default)

  @BeforeEach
  fun setUp() {
    System.setProperty("host.system.path", temp.resolve("system").toString())
    System.setProperty("chatter.path", Paths.get("../stubs/chatter").toAbsolutePath().toString())
    ProvenanceRegistry.isChatterActive = true
    ProvenanceRegistry.isChatterAnalyticsIncludeRaw = false
    StatisticsLogger.events.clear()
  }

  @AfterEach
  fun tearDown() {
    scope.cancel()
    projects.forEach { ProjectManager.getInstance().close(it) }
  }

  /**
   * The project is added to the list before it is opened, so tearDown closes it along with the
   * rest.
   */
  private fun open(name: String, basePath: String?) =
    Project(name, basePath).also { projects += it; ProjectManager.getInstance().open(it) }

  private fun dir(name: String) = Files.createDirectories(temp.resolve(name))

  private fun records(): List<String> = ChatterMailbox.records().map { it.readText() }

  /**
   * Polls up to 100 times at 50 ms, about five seconds in all, and fails the test if the condition
   * never holds.
   */
  private fun waitFor(condition: () -> Boolean) {
    repeat(100) { if (condition()) return; Thread.sleep(50) }
    fail<Unit>("condition not reached")
  }

  @Test
  fun observeRunsForEveryOpenProjectWithADirectoryAndSkipsTheRest() {
    // Of the five projects, only plain and git have an existing directory; no directory, a missing
    // folder and a path holding a NUL character are expected to produce no record, hence exactly
    // two.
    open("plain", dir("plain").toString())
    open("no directory", null)
    open("missing", temp.resolve("missing").toString())
    open("bad path", "bad\u0000path")
    val git = dir("git")
    ProcessBuilder("git", "init", "-q", git.toString()).start().waitFor()
    open("git", git.toString())
    // Changed before the service starts, so its first tick already sees the new value.
    ProvenanceRegistry.isChatterAnalyticsIncludeRaw = true

    ChatterObserveService().start(scope)
    waitFor { records().size == 2 }
    val seen = records().joinToString("\n")
    assertTrue(seen.contains("\"repo\":\"${temp.resolve("plain")}\",\"git\":false"), seen)
    assertTrue(seen.contains("\"repo\":\"$git\",\"git\":true"), seen)
    assertTrue(records().all { it.contains("\"filter\":\"ROLLOUT\"") && it.contains("\"rewrites\":true") })
  }

  @Test
  fun observeSkipsItsTickWhileTheFlagIsOff() {
    open("plain", dir("plain").toString())
    // With the flag off, the service is expected to log a skip message to standard error and write
    // no record; stderr is captured so that message can be awaited.
    ProvenanceRegistry.isChatterActive = false
    val log = ByteArrayOutputStream()
    val err = System.err
    System.setErr(PrintStream(log, true))
    try {
      ChatterObserveService().start(scope)
      waitFor { "observe skipped: chatterActive=false" in log.toString() }
    } finally {
      // Restored even when waitFor fails, so later tests print to the real stream.
      System.setErr(err)
    }
    assertEquals(emptyList<String>(), records())
  }

  @Test
  fun drainerHandsRecordsToStatisticsAndRemovesThem() {
    val base = ChatterMailbox.systemBaseDir()
    Files.writeString(base.resolve("1.json"), "{\"a\":1}\n")
    Files.writeString(base.resolve("2.json"), "{\"b\":2}\n")
    // A name ending in .tmp is not a .json record, so the drainer must leave it; the last
    // assertion checks it is the only entry left.
    Files.writeString(base.resolve("3.json.tmp"), "partial")

    val drainScope = CoroutineScope(Job() + Dispatchers.Default)
    ChatterMailboxDrainerService().start(drainScope)
    waitFor { StatisticsLogger.events.size == 2 }
    // Records arrive in name order, with the trailing newline trimmed, each as "chatter: "
    // followed by the file's text.
    assertEquals(listOf("chatter: {\"a\":1}", "chatter: {\"b\":2}"), StatisticsLogger.events)
    assertEquals(listOf(base.resolve("3.json.tmp")), base.listDirectoryEntries())
    drainScope.cancel()
  }

  @Test
  fun coordinatorStartsTheServicesOnActivationAndStopsThemOnDeactivationAndDispose() {
    open("plain", dir("plain").toString())
    val manager = ProvenanceActivationManager.getInstance()
    // Starting from off means the coordinator created next begins with no service running.
    manager.setChatterActive(false)
    val coordinator = ChatterActivationCoordinator(scope)
    val late = ChatterMailbox.systemBaseDir().resolve("late.json")
    // A record left after the services stop is still there past the drainer's interval.
    fun assertStopped() {
      Files.writeString(late, "{\"late\":1}")
      // 5.5 seconds is longer than the drainer's five-second interval, so a running drainer would
      // have removed the file by now.
      Thread.sleep(5_500)
      assertTrue(Files.exists(late))
    }

    manager.setChatterActive(true)
    // The single record of the first tick counts whether it is still in the mailbox or already
    // drained into the events.
    waitFor { records().size + StatisticsLogger.events.size == 1 }
    manager.setChatterActive(false)
    assertStopped()

    manager.setChatterActive(true)
    // Reactivation has to start a fresh drainer, which then picks up the record left while the
    // services were stopped.
    waitFor { "chatter: {\"late\":1}" in StatisticsLogger.events }
    // After dispose the services must stay stopped even though the flag is still on; the flag is
    // cleared last.
    coordinator.dispose()
    assertStopped()
    manager.setChatterActive(false)
  }
}

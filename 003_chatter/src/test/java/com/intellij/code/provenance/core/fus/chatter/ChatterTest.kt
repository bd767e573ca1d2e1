package com.intellij.code.provenance.core.fus.chatter

import com.intellij.code.provenance.core.ProvenanceRegistry
import com.intellij.code.provenance.core.activation.ProvenanceActivationManager
import com.intellij.internal.statistic.StatisticsLogger
import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Disposer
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

  private fun open(name: String, basePath: String?) =
    Project(name, basePath).also { projects += it; ProjectManager.getInstance().open(it) }

  private fun dir(name: String) = Files.createDirectories(temp.resolve(name))

  private fun records(): List<String> = ChatterMailbox.records().map { it.readText() }

  private fun waitFor(condition: () -> Boolean) {
    repeat(100) { if (condition()) return; Thread.sleep(50) }
    fail<Unit>("condition not reached")
  }

  @Test
  fun observeRunsForEveryOpenProjectWithADirectoryAndSkipsTheRest() {
    open("plain", dir("plain").toString())
    open("no directory", null)
    open("missing", temp.resolve("missing").toString())
    open("bad path", "bad\u0000path")
    val git = dir("git")
    ProcessBuilder("git", "init", "-q", git.toString()).start().waitFor()
    open("git", git.toString())
    ProvenanceRegistry.isChatterAnalyticsIncludeRaw = true

    ChatterObserveService().start(scope)
    waitFor { records().size == 2 }
    val seen = records().joinToString("\n")
    assertTrue(seen.contains("\"repo\":\"${temp.resolve("plain")}\",\"git\":false"), seen)
    assertTrue(seen.contains("\"repo\":\"$git\",\"git\":true"), seen)
    assertTrue(records().all { it.contains("\"filter\":\"ROLLOUT\"") && it.contains("\"rewrites\":true") })
  }

  @Test
  fun observeDoesNothingWhileTheFlagIsOffOrTheProgramIsMissing() {
    open("plain", dir("plain").toString())
    ProvenanceRegistry.isChatterActive = false
    ChatterObserveService().start(scope)
    System.setProperty("chatter.path", temp.resolve("absent").toString())
    ProvenanceRegistry.isChatterActive = true
    ChatterObserveService().start(scope)
    Thread.sleep(500)
    assertEquals(emptyList<String>(), records())
  }

  @Test
  fun drainerHandsRecordsToStatisticsAndRemovesThem() {
    val base = ChatterMailbox.systemBaseDir()
    Files.writeString(base.resolve("1.json"), "{\"a\":1}\n")
    Files.writeString(base.resolve("2.json"), "{\"b\":2}\n")
    Files.writeString(base.resolve("3.json.tmp"), "partial")

    val drainScope = CoroutineScope(Job() + Dispatchers.Default)
    ChatterMailboxDrainerService().start(drainScope)
    waitFor { StatisticsLogger.events.size == 2 }
    assertEquals(listOf("chatter: {\"a\":1}", "chatter: {\"b\":2}"), StatisticsLogger.events)
    assertEquals(listOf(base.resolve("3.json.tmp")), base.listDirectoryEntries())

    drainScope.cancel()
    Files.writeString(base.resolve("4.json"), "{}")
    assertEquals(1, ChatterMailboxDrainerService().drain(), "only the new record was waiting")
  }

  @Test
  fun coordinatorActivatesWhileChatterIsActiveAndStopsOnDeactivationAndDispose() {
    open("plain", dir("plain").toString())
    val manager = ProvenanceActivationManager.getInstance()
    manager.setChatterActive(false)
    val coordinator = ChatterActivationCoordinator(scope)
    val activation = ChatterActivationCoordinator::class.java.getDeclaredField("activation").apply { isAccessible = true }
    fun probe(): BooleanArray {
      waitFor { activation.get(coordinator) != null }
      val disposed = booleanArrayOf(false)
      Disposer.register(activation.get(coordinator) as Disposable) { disposed[0] = true }
      return disposed
    }

    manager.setChatterActive(true)
    val first = probe()
    waitFor { records().size + StatisticsLogger.events.size == 1 }
    manager.setChatterActive(false)
    waitFor { first[0] }
    waitFor { activation.get(coordinator) == null }

    manager.setChatterActive(true)
    val second = probe()
    coordinator.dispose()
    assertTrue(second[0])
    manager.setChatterActive(false)
  }
}

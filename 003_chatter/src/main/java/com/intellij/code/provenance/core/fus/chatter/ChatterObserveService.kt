/*
 * Runs the chatter `observe` command against each open project's base directory, once a minute.
 * start launches a loop on the IO dispatcher in the caller's scope, and each pass calls
 * observeAllProjects. A pass checks the registry flag, gets a runner, then builds arguments with
 * buildObserveArgs for each live project and runs the binary with a 360-second timeout. Errors are
 * logged per pass and per project, but cancellation is rethrown, so cancelling the scope ends the
 * loop.
 */
package com.intellij.code.provenance.core.fus.chatter

import com.intellij.code.provenance.core.ProvenanceRegistry
import com.intellij.code.provenance.core.chatter.ChatterRunner
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.ProjectManager
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private val LOG = logger<ChatterObserveService>()

/**
 * Periodically runs `chatter observe` for every open project. Runs inside the scope owned by
 * [ChatterActivationCoordinator] and is cancelled when the coordinator deactivates.
 */
internal class ChatterObserveService {
  companion object {
    private val OBSERVE_INTERVAL = 1.minutes
    /**
     * 360 seconds is 360,000 ms, which fits in an Int when passed to runner.run.
     */
    private val OBSERVE_TIMEOUT_MS = 360.seconds.inWholeMilliseconds

    /**
     * For example, repo /p, base dir /b and supportRewrites=true give observe, --filter=ROLLOUT,
     * --repo=/p, --analytics=true, --log-basedir=/b, --support-rewrites; with false the last entry
     * is left out.
     */
    internal fun buildObserveArgs(
      repo: Path,
      logBaseDir: Path,
      supportRewrites: Boolean,
    ): List<String> = buildList {
      add("observe")
      add("--filter=ROLLOUT")
      add("--repo=$repo")
      add("--analytics=true")
      add("--log-basedir=$logBaseDir")
      if (supportRewrites) add("--support-rewrites")
    }
  }

  fun start(scope: CoroutineScope) {
    LOG.debug("[CHATTER-PIPELINE] ChatterObserveService started")
    scope.launch(Dispatchers.IO) {
      while (isActive) {
        try {
          observeAllProjects()
        }
        catch (ce: CancellationException) {
          throw ce
        }
        catch (e: Exception) {
          LOG.warn("chatter observe tick failed", e)
        }
        // The delay starts after a pass finishes, so passes never overlap, and starts are one
        // minute plus the pass's run time apart.
        delay(OBSERVE_INTERVAL)
      }
    }
  }

  private suspend fun observeAllProjects() {
    // Checked on every pass, so the loop keeps running but does nothing while the flag is false.
    if (!ProvenanceRegistry.isChatterActive) {
      LOG.debug("[CHATTER-PIPELINE] observe skipped: chatterActive=false")
      return
    }
    // A missing binary skips the whole pass; the next pass tries again.
    val runner = ChatterRunner.fromProvider() ?: run {
      LOG.debug("[CHATTER-PIPELINE] observe skipped: chatter binary unavailable")
      return
    }
    val chatterBaseDir = ChatterMailbox.systemBaseDir()
    // Read once per pass and shared by every project in that pass.
    val supportRewrites = ProvenanceRegistry.isChatterAnalyticsIncludeRaw
    val projects = ProjectManager.getInstance().openProjects
    for (project in projects) {
      // A project can be disposed after the list is read, so each one is checked before use.
      if (project.isDisposed) continue
      try {
        // A failure here is logged for this project only, and the remaining projects still run.
        observeProject(project, runner, chatterBaseDir, supportRewrites)
      }
      catch (ce: CancellationException) {
        throw ce
      }
      catch (e: Exception) {
        LOG.warn("chatter observe failed for project=${project.name}", e)
      }
    }
  }

  private suspend fun observeProject(
    project: com.intellij.openapi.project.Project,
    runner: ChatterRunner,
    chatterBaseDir: Path,
    supportRewrites: Boolean,
  ) {
    val basePath = project.basePath
    if (basePath == null) {
      LOG.debug("[CHATTER-PIPELINE] observe skipped: project.basePath is null for project=${project.name}")
      return
    }
    val repo = Paths.get(basePath)
    // Skips base paths that do not exist or that are not directories.
    if (!Files.isDirectory(repo)) {
      LOG.debug("[CHATTER-PIPELINE] observe skipped: $repo is not a directory")
      return
    }

    LOG.debug("[CHATTER-PIPELINE] observe running: project=${project.name} repo=$repo logBaseDir=$chatterBaseDir supportRewrites=$supportRewrites")
    val args = buildObserveArgs(repo, chatterBaseDir, supportRewrites)
    val result = runner.run(args, repo, OBSERVE_TIMEOUT_MS.toInt())
    // Only the first 200 characters of stderr are logged here; the full stderr is logged below,
    // and only on failure.
    LOG.debug("[CHATTER-PIPELINE] observe done: exit=${result.exitCode} timedOut=${result.timedOut} stdoutLen=${result.stdout.length} stderr=${result.stderr.take(200)}")
    // A failed or timed-out run is logged at debug level and does not throw, so it never reaches
    // the per-project warning.
    if (!result.isSuccess) {
      LOG.debug(
        "chatter observe failed: exit=${result.exitCode} timedOut=${result.timedOut} stderr=${result.stderr}")
    }
  }
}

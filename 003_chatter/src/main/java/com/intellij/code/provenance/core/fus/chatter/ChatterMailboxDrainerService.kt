package com.intellij.code.provenance.core.fus.chatter

import com.intellij.internal.statistic.StatisticsLogger
import com.intellij.openapi.diagnostic.logger
import java.nio.file.Files
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private val LOG = logger<ChatterMailboxDrainerService>()

/**
 * Hands each record that `chatter` left in the mailbox to the statistics logger and removes it.
 * Runs inside the activation scope, like [ChatterObserveService], and stops with it.
 */
internal class ChatterMailboxDrainerService {
  companion object {
    private val DRAIN_INTERVAL = 5.seconds
  }

  fun start(scope: CoroutineScope) {
    scope.launch(Dispatchers.IO) {
      while (isActive) {
        try {
          drain()
        }
        catch (ce: CancellationException) {
          throw ce
        }
        catch (e: Exception) {
          LOG.warn("chatter mailbox drain failed", e)
        }
        delay(DRAIN_INTERVAL)
      }
    }
  }

  private fun drain() {
    for (record in ChatterMailbox.records()) {
      StatisticsLogger.log("chatter", Files.readString(record).trim())
      Files.delete(record)
    }
  }
}

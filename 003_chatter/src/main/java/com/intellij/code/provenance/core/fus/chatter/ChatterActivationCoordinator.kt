/*
 * Starts and stops chatter background work as the activation manager's chatter flag changes. Each
 * activation makes a disposable owned by this coordinator and a child coroutine scope that is
 * cancelled when that disposable is disposed. It then starts the observe and mailbox-drainer
 * services in that scope. Deactivation, or disposal of the coordinator, disposes the current
 * activation under the same lock.
 */
package com.intellij.code.provenance.core.fus.chatter

import com.intellij.code.provenance.core.activation.ProvenanceActivationManager
import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Disposer
import com.intellij.platform.util.coroutines.childScope
import com.intellij.util.progress.withLockMaybeCancellable
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Service(Service.Level.APP)
internal class ChatterActivationCoordinator(
  private val cs: CoroutineScope,
) : Disposable {

  companion object {
    fun getInstance(): ChatterActivationCoordinator = service()
  }

  private val lock = ReentrantLock()
  /**
   * Disposable of the running activation, or null while inactive; assigned only while holding the
   * lock.
   */
  private var activation: Disposable? = null

  init {
    cs.launch {
      ProvenanceActivationManager.getInstance().isChatterActive.collect { active ->
        // Activation and deactivation are serialized by the lock
        if (active) lock.withLockMaybeCancellable { activate() } else deactivate()
      }
    }
  }

  private fun activate() {
    val disposable = Disposer.newDisposable(this, "chatter-activation")
    val scope = cs.childScope(name = "chatter-activation")
    // Disposing the activation cancels this scope, which ends both services' loops.
    Disposer.register(disposable) { scope.cancel() }
    activation = disposable
    ChatterObserveService().start(scope)
    ChatterMailboxDrainerService().start(scope)
  }

  private fun deactivate() {
    lock.withLockMaybeCancellable { activation?.let { Disposer.dispose(it) }; activation = null }
  }

  override fun dispose() = deactivate()
}

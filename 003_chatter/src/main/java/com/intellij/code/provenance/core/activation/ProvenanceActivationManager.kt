/*
 * Keeps the application-wide chatter switch as a state flow seeded from ProvenanceRegistry, so the
 * registry field and the flow start equal and change together.
 */
package com.intellij.code.provenance.core.activation

import com.intellij.code.provenance.core.ProvenanceRegistry
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Whether chatter is active, as a flow that the activation follows.
 */
@Service(Service.Level.APP)
class ProvenanceActivationManager {
  private val chatterActive = MutableStateFlow(ProvenanceRegistry.isChatterActive)

  val isChatterActive: StateFlow<Boolean> get() = chatterActive

  /**
   * Writes the registry before the flow, so code reacting to the new flow value already reads the
   * same value from the registry.
   */
  fun setChatterActive(active: Boolean) {
    ProvenanceRegistry.isChatterActive = active
    chatterActive.value = active
  }

  companion object {
    @JvmStatic
    fun getInstance(): ProvenanceActivationManager = service()
  }
}

package com.intellij.code.provenance.core

/**
 * The provenance settings a user can set: each starts from its system property and can be changed
 * while the IDE runs.
 */
object ProvenanceRegistry {
  @Volatile
  var isChatterActive: Boolean = System.getProperty("provenance.chatter.active").toBoolean()

  @Volatile
  var isChatterAnalyticsIncludeRaw: Boolean = System.getProperty("provenance.chatter.analytics.includeRaw").toBoolean()
}

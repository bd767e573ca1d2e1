/*
 * Calls remove on whatever Qo.Z returns, from a private suspending CoroutineScope extension.
 */
package com.intellij.openapi.graph.impl.yFiles

import Z.d.Qo
import kotlinx.coroutines.CoroutineScope

@Suppress("unused")
private suspend fun CoroutineScope.clearCache() {
  Qo.Z().remove()
}

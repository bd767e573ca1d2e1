// Stand-in for the IDE's child scope helper: a scope whose job is a child of this scope's job.
package com.intellij.platform.util.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun CoroutineScope.childScope(name: String): CoroutineScope =
  CoroutineScope(coroutineContext + Job(coroutineContext[Job]))

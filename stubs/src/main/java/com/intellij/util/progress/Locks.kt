// Stand-in for the IDE's lock helper: runs the action holding the lock.
package com.intellij.util.progress

import java.util.concurrent.locks.Lock
import kotlin.concurrent.withLock

fun <T> Lock.withLockMaybeCancellable(action: () -> T): T = withLock(action)

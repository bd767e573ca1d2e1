// Stand-in for the IDE's threading annotations.
package com.intellij.util.concurrency.annotations

annotation class RequiresReadLock

annotation class RequiresReadLockAbsence

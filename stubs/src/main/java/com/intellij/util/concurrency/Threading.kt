// Stand-in for the IDE's threading contracts: the annotations, and the check that no read action
// is held (the host here runs read actions at once and never holds one across a call).
package com.intellij.util.concurrency

object ThreadingAssertions {
  @JvmStatic
  fun assertNoReadAccess() {}
}

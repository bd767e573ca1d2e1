// Stand-in for the IDE's edition checks. The native debugger ships only in the commercial
// editions, so a host that runs it is one.
package com.intellij.util

object PlatformUtils {
  @JvmStatic
  fun isCommercialEdition() = true
}

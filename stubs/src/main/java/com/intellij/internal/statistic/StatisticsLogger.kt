// Stand-in for the IDE's statistics logger: keeps each event it is given, and prints it.
package com.intellij.internal.statistic

import java.util.concurrent.CopyOnWriteArrayList

object StatisticsLogger {
  @JvmStatic
  val events = CopyOnWriteArrayList<String>()

  @JvmStatic
  fun log(group: String, event: String) {
    events += "$group: $event"
    println("statistics $group: $event")
  }
}

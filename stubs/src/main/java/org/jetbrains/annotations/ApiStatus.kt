// Stand-in for the IDE maker's API status annotations.
package org.jetbrains.annotations

object ApiStatus {
  @Retention(AnnotationRetention.BINARY)
  annotation class Internal
}

// Stand-in for the IDE's project: a name and the directory it lives in, if any.
package com.intellij.openapi.project

open class Project(val name: String, val basePath: String?) {
  @Volatile
  var isDisposed = false
}

// Stand-in for the IDE's project: a name and the directory it lives in, if any.
package com.intellij.openapi.project

open class Project(val name: String, val basePath: String?) {
  @Volatile
  var isDisposed = false
}

/** Stand-in for the IDE's indexing state: a project is "dumb" while its indexes are being built. */
class DumbService(project: Project) {
  val isDumb: Boolean get() = false

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = DumbService(project)
  }
}

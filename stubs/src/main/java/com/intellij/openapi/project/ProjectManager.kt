// Stand-in for the IDE's project manager: the projects the host has open.
package com.intellij.openapi.project

class ProjectManager private constructor() {
  private val projects = java.util.concurrent.CopyOnWriteArrayList<Project>()

  val openProjects: Array<Project> get() = projects.toTypedArray()

  fun open(project: Project) {
    projects += project
  }

  fun close(project: Project) {
    project.isDisposed = true
    projects -= project
  }

  companion object {
    private val instance = ProjectManager()

    @JvmStatic
    fun getInstance() = instance
  }
}

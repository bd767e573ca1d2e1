// Stand-in for the IDE's store of imported external projects: per project and external system,
// the linked projects and, once imported, their structure.
package com.intellij.openapi.externalSystem.service.project

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.ProjectSystemId
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.project.Project

class ExternalProjectInfo(val projectSystemId: ProjectSystemId, val externalProjectPath: String, val externalProjectStructure: DataNode<ProjectData>?)

class ProjectDataManager private constructor() {
  private val imported = HashMap<Pair<Project, String>, MutableList<ExternalProjectInfo>>()

  /**
   * Answers only from addExternalProjectData calls, unlike the IDE, which returns the external
   * projects it has imported.
   */
  fun getExternalProjectsData(project: Project, systemId: ProjectSystemId): Collection<ExternalProjectInfo> =
    synchronized(imported) { imported[project to systemId.id].orEmpty().toList() }

  fun addExternalProjectData(project: Project, info: ExternalProjectInfo) = synchronized(imported) {
    imported.getOrPut(project to info.projectSystemId.id) { mutableListOf() } += info
  }

  companion object {
    private val instance = ProjectDataManager()

    @JvmStatic
    fun getInstance() = instance
  }
}

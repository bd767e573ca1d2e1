// Stand-in for the IDE's external-system project and module data.
package com.intellij.openapi.externalSystem.model.project

import com.intellij.openapi.externalSystem.model.ProjectSystemId

open class ProjectData(
  val owner: ProjectSystemId,
  val externalName: String,
  val ideProjectFileDirectoryPath: String,
  val linkedExternalProjectPath: String,
)

open class ModuleData(
  val id: String,
  val owner: ProjectSystemId,
  val moduleTypeId: String,
  val externalName: String,
  val moduleFileDirectoryPath: String,
  val linkedExternalProjectPath: String,
)

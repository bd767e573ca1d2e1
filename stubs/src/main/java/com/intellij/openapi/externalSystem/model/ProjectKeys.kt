// Stand-in for the IDE's keys of the external-system project model.
package com.intellij.openapi.externalSystem.model

import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData

object ProjectKeys {
  @JvmField val PROJECT: Key<ProjectData> = Key.create(ProjectData::class.java, 50)
  @JvmField val MODULE: Key<ModuleData> = Key.create(ModuleData::class.java, 70)
}

// Stand-in for the IDE's external-system project and module data.
package com.intellij.openapi.externalSystem.model.project

open class ProjectData(val linkedExternalProjectPath: String)

open class ModuleData(val id: String, val externalName: String)

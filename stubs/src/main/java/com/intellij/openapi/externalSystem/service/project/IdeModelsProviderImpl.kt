// Stand-in for the IDE's lookup from imported module data to the IDE module made from it.
package com.intellij.openapi.externalSystem.service.project

import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

class IdeModelsProviderImpl(private val project: Project) {
  fun findIdeModule(module: ModuleData): Module? = ModuleManager.getInstance(project).findModuleByName(module.externalName)
}

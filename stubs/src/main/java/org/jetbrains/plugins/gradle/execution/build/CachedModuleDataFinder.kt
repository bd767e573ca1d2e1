// Stand-in for the IDE's lookup from an IDE module to the imported Gradle module it was made from:
// the module node itself, or the one holding the source set the IDE module was made from.
package org.jetbrains.plugins.gradle.execution.build

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.ProjectKeys
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module
import org.jetbrains.plugins.gradle.model.data.GradleSourceSetData
import org.jetbrains.plugins.gradle.util.GradleConstants

object CachedModuleDataFinder {
  @JvmStatic
  fun findMainModuleData(module: Module): DataNode<out ModuleData>? =
    ProjectDataManager.getInstance().getExternalProjectsData(module.project, GradleConstants.SYSTEM_ID)
      .mapNotNull { it.externalProjectStructure }
      .flatMap { ExternalSystemApiUtil.findAll(it, ProjectKeys.MODULE) }
      .firstOrNull { node ->
        node.data.externalName == module.name ||
        ExternalSystemApiUtil.findAll(node, GradleSourceSetData.KEY).any { it.data.externalName == module.name }
      }
}

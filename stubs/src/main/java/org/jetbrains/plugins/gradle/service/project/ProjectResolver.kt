// Stand-in for the IDE's Gradle import: the chain of resolver extensions and the models the
// import fetched per Gradle module.
package org.jetbrains.plugins.gradle.service.project

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ModuleData
import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider

class ProjectResolverContext {
  private val models = HashMap<IdeaModule, MutableList<Any>>()

  fun addExtraProject(module: IdeaModule, model: Any) {
    models.getOrPut(module) { mutableListOf() } += model
  }

  fun <T> getExtraProject(module: IdeaModule, modelClass: Class<T>): T? =
    models[module].orEmpty().firstOrNull { modelClass.isInstance(it) }?.let { modelClass.cast(it) }
}

interface GradleProjectResolverExtension {
  /**
   * This default does nothing, while the real interface gives this method no body, so each real
   * extension must implement it.
   */
  fun populateModuleExtraModels(gradleModule: IdeaModule, ideModule: DataNode<ModuleData>) {}
}

abstract class AbstractProjectResolverExtension : GradleProjectResolverExtension {
  lateinit var resolverCtx: ProjectResolverContext
  lateinit var nextResolver: GradleProjectResolverExtension

  open fun getToolingExtensionsClasses(): Set<Class<*>> = emptySet()

  open fun getModelProvider(): ProjectImportModelProvider? = null

  override fun populateModuleExtraModels(gradleModule: IdeaModule, ideModule: DataNode<ModuleData>) =
    nextResolver.populateModuleExtraModels(gradleModule, ideModule)
}

// Stand-in for a Gradle import: instead of running Gradle, the build's multiplatform model and the
// IDE modules made from its source sets are read from an outline in the format the README gives
// under `konan-import`. The import keeps the project, module and source-set data, and each
// module's model for the resolvers.
package org.jetbrains.plugins.gradle.service.project

import com.intellij.lang.Outline
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.ProjectKeys
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.externalSystem.service.project.ExternalProjectInfo
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VirtualFile
import java.io.File
import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.kotlin.idea.base.facet.IMPLEMENTED_MODULES
import org.jetbrains.kotlin.idea.base.facet.TEST_MODULE
import org.jetbrains.kotlin.idea.projectModel.KonanArtifactModel
import org.jetbrains.kotlin.idea.projectModel.KotlinCompilation
import org.jetbrains.kotlin.idea.projectModel.KotlinMPPGradleModel
import org.jetbrains.kotlin.idea.projectModel.KotlinPlatform
import org.jetbrains.kotlin.idea.projectModel.KotlinTarget
import org.jetbrains.plugins.gradle.model.ExternalDependency
import org.jetbrains.plugins.gradle.model.ExternalLibraryDependency
import org.jetbrains.plugins.gradle.model.ExternalProjectDependency
import org.jetbrains.plugins.gradle.model.data.GradleSourceSetData
import org.jetbrains.plugins.gradle.util.GradleConstants

class GradleImportOutline(val project: Project, source: String) {
  val resolverCtx = ProjectResolverContext()
  val modules = mutableListOf<Pair<IdeaModule, DataNode<ModuleData>>>()
  val projectNode: DataNode<ProjectData>

  init {
    val root = Outline.parse(source).singleOrNull()?.takeIf { it.type == "project" } ?: throw IllegalArgumentException("the model must have one root, project path=DIR")
    val path = root.attributes.required("path", root)
    projectNode = DataNode(ProjectKeys.PROJECT, ProjectData(path))
    val implemented = mutableListOf<Pair<Module, List<String>>>()
    for (node in root.children) {
      val id = node.attributes.required("id", node)
      val dataNode = projectNode.createChild(ProjectKeys.MODULE, ModuleData(id, id))
      val dependencies = mutableMapOf<Long, ExternalDependency>()
      val targets = mutableListOf<KotlinTarget>()
      for (child in node.children) {
        val a = child.attributes
        when (child.type) {
          "sourceSet" -> {
            val name = "$id:${a.required("name", child)}"
            dataNode.createChild(GradleSourceSetData.KEY, GradleSourceSetData(name, name))
            // The IDE module for each source set is created right here, while the outline is read.
            // In a real Gradle import, the IDE does not create modules in this step; it builds
            // them later from the imported data nodes.
            val module = ModuleManager.getInstance(project).newModule(project, name)
            a["roots"]?.split(',')?.forEach { ModuleRootManager.getInstance(module).addSourceRoot(VirtualFile(it), false) }
            module.putUserData(TEST_MODULE, a["test"] == "true")
            implemented += module to a["implements"]?.split(',').orEmpty().map { "$id:$it" }
          }
          "dependency" -> dependencies[a.required("id", child).toLong()] =
            a["project"]?.let { ExternalProjectDependency(it) } ?: ExternalLibraryDependency(File(a.required("library", child)))
          "target" -> targets += KotlinTarget(
            a.required("name", child), KotlinPlatform.valueOf(a["platform"] ?: "NATIVE"),
            child.children.filter { it.type == "compilation" }.map { KotlinCompilation(it.attributes.required("name", it)) },
            child.children.filter { it.type == "binary" }.map { b ->
              val ba = b.attributes
              KonanArtifactModel(ba["name"], ba.required("type", b), ba.required("platform", b), File(ba.required("file", b)), ba.required("task", b),
                ba["args"]?.split(' ')?.filter { it.isNotEmpty() }?.toTypedArray(), ba["export"]?.split(',')?.map { it.toLong() }?.toTypedArray())
            })
          else -> throw IllegalArgumentException("line ${child.line}: expected sourceSet, dependency or target")
        }
      }
      val gradleModule = IdeaModule(id)
      resolverCtx.addExtraProject(gradleModule, KotlinMPPGradleModel(targets, dependencies, node.attributes["home"] ?: ""))
      modules += gradleModule to dataNode
    }
    val manager = ModuleManager.getInstance(project)
    implemented.forEach { (module, names) -> module.putUserData(IMPLEMENTED_MODULES, names.mapNotNull { manager.findModuleByName(it) }) }
    ProjectDataManager.getInstance().addExternalProjectData(project, ExternalProjectInfo(GradleConstants.SYSTEM_ID, path, projectNode))
  }

  private fun Map<String, String>.required(key: String, node: Outline) = this[key] ?: throw IllegalArgumentException("line ${node.line}: no $key=")
}

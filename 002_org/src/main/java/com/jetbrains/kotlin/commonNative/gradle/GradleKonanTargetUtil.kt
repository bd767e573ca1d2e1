/*
 * Works out, for one Gradle module id, which IDE modules and source roots belong to that module
 * and to the project dependencies it exports through native framework binaries. The exported
 * dependency paths are computed once from the Gradle project data tree and then reused by every
 * method. Lookups walk that tree from project nodes to module nodes, then to native target nodes
 * and source set nodes. findSourceRootDirectories builds on findSourceModules, and isExported
 * classifies analysis-API modules against the same module id and exported paths.
 */
package com.jetbrains.kotlin.commonNative.gradle

import com.intellij.openapi.externalSystem.model.ProjectKeys
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.service.project.IdeModelsProviderImpl
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.vfs.VfsUtil
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.kotlin.analysis.api.projectStructure.KaLibraryModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaModule
import org.jetbrains.kotlin.analysis.api.projectStructure.KaSourceModule
import org.jetbrains.kotlin.idea.base.facet.implementedModules
import org.jetbrains.kotlin.idea.base.facet.isTestModule
import org.jetbrains.kotlin.idea.base.projectStructure.openapiModule
import org.jetbrains.plugins.gradle.execution.build.CachedModuleDataFinder
import org.jetbrains.plugins.gradle.model.ExternalProjectDependency
import org.jetbrains.plugins.gradle.model.data.GradleSourceSetData

internal class GradleKonanTargetUtil(
    private val project: Project,
    private val moduleId: String,
) {
    /**
     * Holds the Gradle project paths of project dependencies exported by FRAMEWORK binaries of the
     * module whose id equals moduleId. Other binary types and non-project export dependencies are
     * ignored. The set is built on first access and is not refreshed afterwards.
     */
    val exportedProjectDependencyGradlePaths: Set<String> by lazy {
        val moduleExportedDependencies = mutableSetOf<String>()
        project.gradleProjectDataSequence.forEach { projectStructure ->
            val moduleNodes = ExternalSystemApiUtil.findAll(projectStructure, ProjectKeys.MODULE)
            moduleNodes.forEach { moduleNode ->
                if (moduleNode.data.id != moduleId) return@forEach
                val nativeTargetNodes = ExternalSystemApiUtil.findAll(moduleNode, NATIVE_TARGET_DATA_KEY)
                nativeTargetNodes.forEach { nativeTargetNode ->
                    val nativeTarget = nativeTargetNode.data
                    nativeTarget.binaries
                        .filter { it.type == "FRAMEWORK" }
                        .flatMap { it.exportDependencies }
                        .filterIsInstance<ExternalProjectDependency>()
                        .map { it.projectPath }
                        .let { moduleExportedDependencies.addAll(it) }
                }
            }
        }
        moduleExportedDependencies
    }

    /**
     * Finds non-test source modules of this module or of its exported project dependencies
     * whose native targets match [targetPlatform].
     */
    fun findSourceModules(targetPlatform: String): Sequence<Module> = sequence {
        val modelsProvider = IdeModelsProviderImpl(project)
        project.gradleProjectDataSequence.forEach { projectStructure ->
            val moduleNodes = ExternalSystemApiUtil.findAll(projectStructure, ProjectKeys.MODULE)
            moduleNodes.forEach modules@{ moduleNode ->
                val id = moduleNode.data.id
                // The module itself gets false, an exported dependency gets true, and any other
                // module is skipped. Example: with moduleId ":app" and exported set {":shared"},
                // ":app" maps to false, ":shared" maps to true and ":other" is skipped.
                val isModuleExported = when (id) {
                    moduleId -> false
                    in exportedProjectDependencyGradlePaths -> true
                    else -> return@modules
                }

                // Source sets are read only once a native target passes the platform check, and
                // then at most once per module node.
                val sourceSets by lazy(LazyThreadSafetyMode.NONE) {
                    ExternalSystemApiUtil.findAll(moduleNode, GradleSourceSetData.KEY)
                        .map { it.data }
                }

                val nativeTargetNodes = ExternalSystemApiUtil.findAll(moduleNode, NATIVE_TARGET_DATA_KEY)
                nativeTargetNodes.forEach { nativeTargetNode ->
                    val nativeTarget = nativeTargetNode.data
                    // Skips targets for which hasProperTarget returns false, given the platform
                    // and the exported flag.
                    if (nativeTarget.hasProperTarget(targetPlatform, isModuleExported).not()) return@forEach
                    sourceSets.forEach { sourceSet ->
                        if (sourceSet.id in nativeTarget.moduleIds) {
                            // Source set data is mapped to its IDE module, and unmatched or test
                            // modules are dropped. Nothing is deduplicated, so a module matched by
                            // several targets is yielded once per target.
                            modelsProvider.findIdeModule(sourceSet)
                                ?.takeUnless { it.isTestModule }
                                ?.let { yield(it) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Lazily yields the non-test source roots of each found module, followed by those of the
     * modules it implements. Disposed modules are skipped, and a root shared by several modules is
     * yielded repeatedly.
     */
    fun findSourceRootDirectories(targetPlatform: String) = sequence {
        findSourceModules(targetPlatform).forEach { sourceModule ->
            if (sourceModule.isDisposed) return@forEach

            ModuleRootManager.getInstance(sourceModule)
                .getSourceRoots(false)
                .let { yieldAll(it.asList()) }

            sourceModule.implementedModules.forEach { implemented ->
                if (implemented.isDisposed) return@forEach
                ModuleRootManager.getInstance(implemented)
                    .getSourceRoots(false)
                    .let { yieldAll(it.asList()) }
            }
        }
    }

    fun isExported(
        module: KaModule,
        exportedLibraryDependencyFilePaths: Set<String>
    ): Boolean {
        // An empty path set skips the library check entirely.
        if (exportedLibraryDependencyFilePaths.isNotEmpty()) {
            when (module) {
                is KaLibraryModule -> {
                    val isExported = module.binaryVirtualFiles
                        .any { VfsUtil.getLocalFile(it).toNioPath().toString() in exportedLibraryDependencyFilePaths }
                    if (isExported) return true
                }
                else -> {}
            }
        }

        when (module) {
            is KaSourceModule -> {
                // A missing node or non-ModuleData payload gives a null id, which matches neither
                // moduleId nor the exported set, so the result is false.
                val node = CachedModuleDataFinder.findMainModuleData(module.openapiModule)
                val id = (node?.data as? ModuleData)?.id
                return id == moduleId || id in exportedProjectDependencyGradlePaths
            }
            else -> {}
        }

        // Library modules not found in the set, and every other module kind, are not exported.
        return false
    }
}

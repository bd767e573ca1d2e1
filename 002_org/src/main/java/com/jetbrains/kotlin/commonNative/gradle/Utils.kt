/*
 * Walks the Gradle data the IDE has imported for a project: root project nodes, the module nodes
 * under them and the native target data attached to modules. Every other helper builds on the
 * project sequence. The forEach helpers also pass along each root's linked external project path.
 * The key declared here is what the target lookups search module nodes for.
 */
package com.jetbrains.kotlin.commonNative.gradle

import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.Key
import com.intellij.openapi.externalSystem.model.ProjectKeys
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.model.project.ProjectData
import com.intellij.openapi.externalSystem.service.project.ProjectDataManager
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.gradle.util.GradleConstants

/**
 * Weight one above the module key's, so this data is ordered after module data.
 */
val NATIVE_TARGET_DATA_KEY = Key.create<NativeTargetData>(
    NativeTargetData::class.java, ProjectKeys.MODULE.processingWeight + 1
)

/**
 * Lazy, and re-queries the data manager on each property access.
 */
inline val Project.gradleProjectDataSequence: Sequence<DataNode<ProjectData>> get() = sequence {
    for (projectInfo in ProjectDataManager.getInstance().getExternalProjectsData(this@gradleProjectDataSequence, GradleConstants.SYSTEM_ID)) {
        // Projects without an imported structure are skipped rather than yielded as null.
        yield(projectInfo.externalProjectStructure ?: continue)
    }
}

inline fun forEachGradleProjectData(project: Project, crossinline consumer: (DataNode<ProjectData>) -> Unit) = project.gradleProjectDataSequence.forEach(consumer)

inline val Project.gradleModuleDataSequence: Sequence<DataNode<ModuleData>> get() = this.gradleProjectDataSequence.flatMap { projectDataNode ->
    sequence {
        // Only direct children are checked, so the unchecked cast rests on the key comparison.
        for (moduleDataNode in projectDataNode.children) {
            @Suppress("UNCHECKED_CAST")
            if (moduleDataNode.key == ProjectKeys.MODULE) yield(moduleDataNode as DataNode<ModuleData>)
        }
    }
}

inline fun forEachGradleModuleData(project: Project, crossinline consumer: (DataNode<ModuleData>, String) -> Unit) = project.gradleProjectDataSequence.forEach { nativeProjectDataNode ->
    val rootProjectPath = nativeProjectDataNode.data.linkedExternalProjectPath
    for (nativeMppModuleNode in ExternalSystemApiUtil.findAll(nativeProjectDataNode, ProjectKeys.MODULE)) {
        consumer(nativeMppModuleNode, rootProjectPath)
    }
}

/**
 * Calls the consumer once per target node per module, passing the target, its module node and the
 * root's path.
 */
inline fun forEachNativeTargetData(project: Project, crossinline consumer: (NativeTargetData, DataNode<ModuleData>, String) -> Unit) = project.gradleProjectDataSequence.forEach { nativeProjectDataNode ->
    val rootProjectPath = nativeProjectDataNode.data.linkedExternalProjectPath
    for (nativeMppModuleNode in ExternalSystemApiUtil.findAll(nativeProjectDataNode, ProjectKeys.MODULE)) {
        for (nativeTargetNode in ExternalSystemApiUtil.findAll(nativeMppModuleNode, NATIVE_TARGET_DATA_KEY)) {
            consumer(nativeTargetNode.data, nativeMppModuleNode, rootProjectPath)
        }
    }
}

/**
 * Same lookup for a single module node, with no project traversal.
 */
inline fun forEachNativeTargetData(moduleNode: DataNode<ModuleData>, crossinline consumer: (NativeTargetData) -> Unit) {
    for (nativeTargetNode in ExternalSystemApiUtil.findAll(moduleNode, NATIVE_TARGET_DATA_KEY)) {
        consumer(nativeTargetNode.data)
    }
}

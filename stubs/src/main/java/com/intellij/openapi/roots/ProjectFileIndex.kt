// Stand-in for the IDE's project file index: whether a file lies under a source root of one of the
// project's modules.
package com.intellij.openapi.roots

import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

class ProjectFileIndex(private val project: Project) {
  fun isInSourceContent(file: VirtualFile): Boolean {
    val path = Path.of(file.path).normalize()
    return ModuleManager.getInstance(project).modules.any { module ->
      ModuleRootManager.getInstance(module).getSourceRoots(true).any { path.startsWith(Path.of(it.path).normalize()) }
    }
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project) = ProjectFileIndex(project)
  }
}

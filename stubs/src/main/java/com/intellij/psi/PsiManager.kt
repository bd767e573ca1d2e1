// Stand-in for the IDE's PSI manager: the syntax tree of each file the host has parsed, per project.
package com.intellij.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class PsiManager private constructor() {
  private val files = java.util.concurrent.ConcurrentHashMap<String, PsiFile>()

  fun findFile(file: VirtualFile): PsiFile? = files[file.path]

  /** Registers the parsed tree of its virtual file. */
  fun register(file: PsiFile) {
    files[file.virtualFile!!.path] = file
  }

  companion object {
    private val managers = java.util.WeakHashMap<Project, PsiManager>()

    @JvmStatic
    fun getInstance(project: Project): PsiManager = synchronized(managers) { managers.getOrPut(project) { PsiManager() } }
  }
}

// Stand-in for the IDE's module roots: the source roots of a module, test roots marked.
package com.intellij.openapi.roots

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

class ModuleRootManager internal constructor() {
  private val roots = mutableListOf<Pair<VirtualFile, Boolean>>()

  fun addSourceRoot(root: VirtualFile, isTest: Boolean) {
    roots += root to isTest
  }

  fun getSourceRoots(includingTests: Boolean): Array<VirtualFile> =
    roots.filter { includingTests || !it.second }.map { it.first }.toTypedArray()

  companion object {
    @JvmStatic
    fun getInstance(module: Module): ModuleRootManager = module.rootManager
  }
}

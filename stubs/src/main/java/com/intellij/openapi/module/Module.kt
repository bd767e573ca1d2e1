// Stand-in for the IDE's modules: named modules of a project, found by name through the project's
// module manager.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ModuleRootManager
import com.intellij.openapi.util.UserDataHolderBase
import java.util.WeakHashMap

class Module(val name: String, val project: Project) : UserDataHolderBase() {
  @Volatile
  var isDisposed = false

  internal val rootManager = ModuleRootManager()
}

class ModuleManager private constructor() {
  val modules = mutableListOf<Module>()

  fun newModule(project: Project, name: String) = Module(name, project).also { modules += it }

  fun findModuleByName(name: String) = modules.firstOrNull { it.name == name }

  companion object {
    private val managers = WeakHashMap<Project, ModuleManager>()

    @JvmStatic
    fun getInstance(project: Project): ModuleManager = synchronized(managers) { managers.getOrPut(project) { ModuleManager() } }
  }
}

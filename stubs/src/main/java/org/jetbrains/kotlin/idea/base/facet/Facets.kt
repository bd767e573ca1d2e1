// Stand-in for the Kotlin plugin's facet settings of a module: whether it holds tests, and the
// common modules it implements.
package org.jetbrains.kotlin.idea.base.facet

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.Key

val TEST_MODULE: Key<Boolean> = Key.create("kotlin.facet.test")
val IMPLEMENTED_MODULES: Key<List<Module>> = Key.create("kotlin.facet.implemented")

val Module.isTestModule: Boolean get() = getUserData(TEST_MODULE) == true

val Module.implementedModules: List<Module> get() = getUserData(IMPLEMENTED_MODULES).orEmpty()

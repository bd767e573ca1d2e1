// Stand-in for the Kotlin plugin's mapping from analysis modules to IDE modules.
package org.jetbrains.kotlin.idea.base.projectStructure

import com.intellij.openapi.module.Module
import org.jetbrains.kotlin.analysis.api.projectStructure.KaSourceModule

val KaSourceModule.openapiModule: Module get() = ideaModule

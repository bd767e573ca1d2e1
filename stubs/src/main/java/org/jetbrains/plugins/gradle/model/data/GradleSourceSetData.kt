// Stand-in for the IDE's Gradle source-set data: module data for one source set of a module.
package org.jetbrains.plugins.gradle.model.data

import com.intellij.openapi.externalSystem.model.Key
import com.intellij.openapi.externalSystem.model.project.ModuleData

class GradleSourceSetData(id: String, externalName: String) : ModuleData(id, externalName) {
  companion object {
    @JvmField val KEY: Key<GradleSourceSetData> = Key.create(GradleSourceSetData::class.java, 71)
  }
}

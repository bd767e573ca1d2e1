// Stand-in for the Kotlin plugin's naming of the IDE modules made from a Gradle module's compilations.
package org.jetbrains.kotlin.idea.gradleJava.configuration.utils

import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.kotlin.idea.projectModel.KotlinComponent
import org.jetbrains.plugins.gradle.service.project.ProjectResolverContext

object KotlinModuleUtils {
  fun getKotlinModuleId(gradleModule: IdeaModule, component: KotlinComponent, resolverCtx: ProjectResolverContext): String =
    "${gradleModule.name}:${component.name}"
}

// Stand-in for the Kotlin plugin's access to the imported multiplatform model of a Gradle module.
package org.jetbrains.kotlin.idea.gradleJava.configuration

import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.kotlin.idea.projectModel.KotlinMPPGradleModel
import org.jetbrains.plugins.gradle.service.project.ProjectResolverContext

fun getMppModel(resolverCtx: ProjectResolverContext, gradleModule: IdeaModule): KotlinMPPGradleModel? =
  resolverCtx.getExtraProject(gradleModule, KotlinMPPGradleModel::class.java)

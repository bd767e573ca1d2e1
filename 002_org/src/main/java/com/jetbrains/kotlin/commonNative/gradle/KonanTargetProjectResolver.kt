/*
 * For each native Kotlin target in a module's multiplatform Gradle model, adds a NativeTargetData
 * child to the IDE module. It holds the native home, the target name, the ids of the target's
 * compilation modules and one BinaryData per built artifact. The class supplies the multiplatform
 * model provider and its tooling classes so that populateModuleExtraModels can read that model
 * during import.
 */
package com.jetbrains.kotlin.commonNative.gradle

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.externalSystem.model.DataNode
import com.intellij.openapi.externalSystem.model.project.ModuleData
import com.intellij.openapi.externalSystem.util.Order
import com.intellij.util.text.nullize
import org.gradle.tooling.model.idea.IdeaModule
import org.jetbrains.kotlin.cli.common.arguments.K2NativeCompilerArguments
import org.jetbrains.kotlin.cli.common.arguments.parseCommandLineArguments
import org.jetbrains.kotlin.cli.common.arguments.validateArgumentsAllErrors
import org.jetbrains.kotlin.idea.gradleJava.configuration.getMppModel
import org.jetbrains.kotlin.idea.gradleJava.configuration.utils.KotlinModuleUtils
import org.jetbrains.kotlin.idea.gradleTooling.IdeaMppProjectProvider
import org.jetbrains.kotlin.idea.projectModel.KonanArtifactModel
import org.jetbrains.kotlin.idea.projectModel.KotlinPlatform
import org.jetbrains.plugins.gradle.model.ProjectImportModelProvider
import org.jetbrains.plugins.gradle.service.project.AbstractProjectResolverExtension

@Order(1002)
class KonanTargetProjectResolver: AbstractProjectResolverExtension() {
    override fun getToolingExtensionsClasses(): Set<Class<*>> {
        return IdeaMppProjectProvider.MODEL_CLASSPATH
    }

    override fun getModelProvider(): ProjectImportModelProvider {
        return IdeaMppProjectProvider
    }

    /**
     * If no multiplatform model is found, nothing is added, but the chain still continues at the
     * end.
     */
    override fun populateModuleExtraModels(gradleModule: IdeaModule, ideModule: DataNode<ModuleData>) {
        val mppModel = getMppModel(resolverCtx, gradleModule)
        mppModel?.targets?.forEach target@{
            if (it.platform != KotlinPlatform.NATIVE) return@target

            // Each compilation becomes an IDE module id, and the set drops duplicates.
            val associatedCompilations = it.compilations.map {
                KotlinModuleUtils.getKotlinModuleId(
                        gradleModule,
                        it,
                        resolverCtx)
            }.toSet()

            // Arguments are parsed fresh for each artifact. The fourth BinaryData value is true
            // unless the artifact's free compiler args turn off Objective-C generics.
            val binaries = it.konanArtifacts.map {
                val args = K2NativeCompilerArguments()
                parseArgs(args, it)
                // Export dependencies missing from dependencyMap are dropped, and a null export
                // list gives an empty set.
                BinaryData(
                        it.type,
                        it.targetPlatform,
                        getExecutableName(it),
                        !args.noObjcGenerics,
                        it.exportDependencies?.mapNotNull { mppModel.dependencyMap[it] }?.toSet() ?: emptySet(),
                        it.file.absolutePath,
                        it.buildTaskPath
                )
            }
            ideModule.createChild(NATIVE_TARGET_DATA_KEY,
                    NativeTargetData(
                            mppModel.kotlinNativeHome,
                            it.name,
                            associatedCompilations,
                            binaries.toTypedArray()))
        }
        // Passes control on so that resolvers after this one still add their own models.
        nextResolver.populateModuleExtraModels(gradleModule, ideModule)
    }

    companion object {
        private val LOG = Logger.getInstance(KonanTargetProjectResolver::class.java)

        /**
         * When the imported name is null or empty, the file name without its extension is used, so
         * "app.kexe" gives "app".
         */
        private fun getExecutableName(artifact: KonanArtifactModel): String {
            return artifact.executableName
                    .nullize() ?: artifact.file.nameWithoutExtension.also {
                LOG.warn("Imported executable name is empty; falling back to: $it")
            }
        }

        /**
         * Parse failures are only logged, so import goes on with whatever values args holds.
         * Validation errors on args are also only logged.
         */
        private fun parseArgs(args: K2NativeCompilerArguments, artifact: KonanArtifactModel) {
            try {
                parseCommandLineArguments(artifact.freeCompilerArgs?.toList() ?: emptyList(), args)
            } catch (t: Throwable) {
                LOG.warn(t)
            }
            args.errors?.let { errors ->
                validateArgumentsAllErrors(errors)?.forEach {
                    LOG.warn(it)
                }
            }
        }
    }
}

package com.jetbrains.kotlin.commonNative.gradle

import org.jetbrains.kotlin.idea.projectModel.KotlinDependency
import java.io.Serializable

/**
 * One binary that a native target builds, as imported from the Gradle multiplatform model.
 */
class BinaryData(
    val type: String,
    val targetPlatform: String,
    val executableName: String,
    val isObjcGenericsEnabled: Boolean,
    val exportDependencies: Set<KotlinDependency>,
    val filePath: String,
    val buildTaskPath: String
) : Serializable

/**
 * A Kotlin/Native target of a Gradle module: the Kotlin/Native home it builds with, its name, the
 * ids of the modules made from its compilations, and its binaries.
 */
class NativeTargetData(
    val konanHome: String,
    val name: String,
    val moduleIds: Set<String>,
    val binaries: Array<BinaryData>
) : Serializable {
    /**
     * A target is proper for [targetPlatform] when one of its binaries is built for it. An
     * exported dependency builds no binaries of its own when only the exporting framework is
     * linked, so an exported module's target without binaries counts as proper too.
     */
    fun hasProperTarget(targetPlatform: String, isExported: Boolean): Boolean =
        binaries.any { it.targetPlatform == targetPlatform } || (isExported && binaries.isEmpty())
}

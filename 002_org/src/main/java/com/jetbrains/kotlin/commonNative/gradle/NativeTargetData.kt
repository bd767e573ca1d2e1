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
     * A target is proper for [targetPlatform] when one of its binaries is built for it. A module
     * exported into a framework links no binaries of its own, so its target is also proper when
     * it is named after the platform, as the Gradle plugin names them (ios_arm64: iosArm64).
     */
    fun hasProperTarget(targetPlatform: String, isExported: Boolean): Boolean =
        binaries.any { it.targetPlatform == targetPlatform } ||
            isExported && name == targetPlatform.split('_').mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar(Char::uppercase) }.joinToString("")
}

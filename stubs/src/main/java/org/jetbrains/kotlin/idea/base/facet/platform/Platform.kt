// Stand-in for the Kotlin plugin's platform of a file's module; a file carries it under PLATFORM,
// JVM when not set.
package org.jetbrains.kotlin.idea.base.facet.platform

import com.intellij.openapi.util.Key
import org.jetbrains.kotlin.platform.TargetPlatform
import org.jetbrains.kotlin.psi.KtFile

@JvmField val PLATFORM: Key<String> = Key.create("platform")

val KtFile.platform: TargetPlatform get() = TargetPlatform(getUserData(PLATFORM) ?: "JVM")

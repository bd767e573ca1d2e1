/*
 * Loads localized text for Kotlin logpoint inspections from the
 * messages.KotlinLogpointsInspectionBundle resource bundle. message looks up a key and fills in
 * the given parameters.
 */
package com.intellij.debugger.logpoints.kotlin.inspection

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE: String = "messages.KotlinLogpointsInspectionBundle"

object KotlinLogpointsInspectionBundle {
    private val bundle = DynamicBundle(KotlinLogpointsInspectionBundle::class.java, BUNDLE)

    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
        return bundle.getMessage(key, *params)
    }
}

/*
 * Looks up localized text by key in the messages.KonanBundle resource bundle, filling in the given
 * parameters through one shared DynamicBundle.
 */
package com.jetbrains.kotlin.commonNative

import com.intellij.DynamicBundle
import org.jetbrains.annotations.NonNls
import org.jetbrains.annotations.Nls
import org.jetbrains.annotations.PropertyKey

@NonNls
private const val BUNDLE: String = "messages.KonanBundle"

object KonanBundle {
    private val bundle = DynamicBundle(KonanBundle::class.java, BUNDLE)

    fun message(@PropertyKey(resourceBundle = BUNDLE) key: String, vararg params: Any): @Nls String {
        return bundle.getMessage(key, *params)
    }
}

// Stand-in for the IDE's message bundles: messages from a properties resource, with {0}-style
// parameters filled in.
package com.intellij

import java.text.MessageFormat
import java.util.ResourceBundle

open class DynamicBundle(private val bundleClass: Class<*>, private val pathToBundle: String) {
  private val bundle by lazy { ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, bundleClass.classLoader) }

  fun getMessage(key: String, vararg params: Any): String = MessageFormat.format(bundle.getString(key), *params)
}

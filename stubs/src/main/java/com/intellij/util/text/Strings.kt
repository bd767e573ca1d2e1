// Stand-in for the IDE's string helpers.
package com.intellij.util.text

/** Null for a null or empty string, else the string. */
fun String?.nullize(): String? = if (isNullOrEmpty()) null else this

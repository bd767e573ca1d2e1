// Stand-in for the IDE's marker of strings that need no translation.
package com.intellij.openapi.util

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE)
annotation class NlsSafe

// Stand-in for the IDE maker's localization annotations.
package org.jetbrains.annotations

/**
 * Unlike the library's Nls, this one takes no capitalization setting.
 */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.TYPE, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY)
annotation class Nls

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD, AnnotationTarget.CLASS, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
annotation class NonNls

@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class PropertyKey(val resourceBundle: String)

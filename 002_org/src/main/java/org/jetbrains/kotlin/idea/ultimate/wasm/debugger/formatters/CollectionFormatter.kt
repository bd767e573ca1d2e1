/*
 * Makes a container formatter that reads element counts from the size property.
 */
package org.jetbrains.kotlin.idea.ultimate.wasm.debugger.formatters

abstract class CollectionFormatter(typeName: String) : ContainerFormatter(typeName, "size")

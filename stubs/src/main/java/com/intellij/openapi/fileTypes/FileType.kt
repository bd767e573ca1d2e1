// Stand-in for the IDE's file types.
package com.intellij.openapi.fileTypes

data class FileType(val name: String)

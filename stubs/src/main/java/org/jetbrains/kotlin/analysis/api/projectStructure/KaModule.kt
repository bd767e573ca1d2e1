// Stand-in for the Analysis API's project structure: the source and library modules code is
// analysed in.
package org.jetbrains.kotlin.analysis.api.projectStructure

import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile

interface KaModule

class KaSourceModule(val ideaModule: Module) : KaModule

class KaLibraryModule(val binaryVirtualFiles: Collection<VirtualFile>) : KaModule

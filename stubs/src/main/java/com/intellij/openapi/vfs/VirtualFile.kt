// Stand-in for the IDE's virtual files: a file of the local file system, or an entry inside an
// archive written as `archive.jar!/entry`.
package com.intellij.openapi.vfs

import java.nio.file.Path

class VirtualFile(val path: String) {
  val name: String get() = path.substringAfterLast('/')

  fun toNioPath(): Path = Path.of(path)

  override fun toString() = path
}

object VfsUtil {
  /** The local file: the archive itself for an entry inside an archive. */
  @JvmStatic
  fun getLocalFile(file: VirtualFile): VirtualFile =
    if ("!/" in file.path) VirtualFile(file.path.substringBefore("!/")) else file
}

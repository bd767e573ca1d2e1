// Stand-in for the IDE's path manager: the system directory is the `host.system.path` setting,
// else host-system under the temporary directory.
package com.intellij.openapi.application

import java.nio.file.Path
import java.nio.file.Paths

object PathManager {
  @JvmStatic
  fun getSystemDir(): Path =
    Paths.get(System.getProperty("host.system.path") ?: Paths.get(System.getProperty("java.io.tmpdir"), "host-system").toString())
}

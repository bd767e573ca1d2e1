package com.intellij.code.provenance.core.fus.chatter

import com.intellij.openapi.application.PathManager
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.extension
import kotlin.io.path.listDirectoryEntries

/**
 * The directory where `chatter` leaves its records, one `.json` file each, under the host's
 * system directory.
 */
internal object ChatterMailbox {
  fun systemBaseDir(): Path = Files.createDirectories(PathManager.getSystemDir().resolve("chatter"))

  /**
   * The records waiting, oldest name first.
   */
  fun records(): List<Path> = systemBaseDir().listDirectoryEntries().filter { it.extension == "json" }.sorted()
}

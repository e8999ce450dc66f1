/*
 * Moves user preferences from a .fleet directory in the user home into the app config path, but
 * only when the config path holds no preferences yet. The entry function reads both paths from the
 * coroutine context and hands off to the directory migration, which walks the top-level entries
 * and acts only on names in the allowed set. Directories are moved file by file, limited to .json
 * files and .DS_Store, and each source directory is deleted only once it is empty. Move and delete
 * failures are logged rather than thrown, so a partial migration leaves the remaining files where
 * they were.
 */
package fleet.common

import fleet.dock.connectors.getAppConfigPath
import fleet.dock.connectors.getAppUserHomePath
import fleet.util.logging.KLogger
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.coroutineContext
import kotlin.io.path.createDirectories
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.name

private const val logConfName = "log.conf.toml"

private const val dsStoreName = ".DS_Store"

private val logger: KLogger by lazy { createLogger() }

private val entriesToBeMoved = setOf(
  "settings.json",
  "keymap",
  "themes",
  logConfName,
  dsStoreName
)

/**
 * Throws IllegalStateException if either path is absent from the context. After a successful run
 * the target has preferences, so later calls only log.
 */
suspend fun migratePreferencesFromUserHomeIfNeeded() {
  val configPath = getAppConfigPath(coroutineContext)
                   ?: error("configPath should be set for the migration")
  val userHome = getAppUserHomePath(coroutineContext)
                 ?: error("userHome should be set for the migration")
  val fleetDir = userHome.resolve(".fleet")
  if (fleetDir.exists() && !hasPreferences(configPath)) {
    migrateFleetDirectory(fleetDir, configPath)
  }
  else {
    logger.info { "Settings migration is not needed" }
  }
}

private fun hasPreferences(dir: Path): Boolean {
  val settingsExist = dir.resolve("settings.json").exists()
  val userKeymapExists = dir.resolve("keymap/user.json").exists()
  // A themes directory counts only if it holds at least one .json file, so an empty one does not
  // block migration.
  val themesExist = dir.resolve("themes").let { it.exists() && it.listDirectoryEntries("*.json").isNotEmpty() }
  return settingsExist || userKeymapExists || themesExist
}

private fun moveContents(source: Path, target: Path) {
  if (!source.isDirectory()) {
    movePath(source, target)
    return
  }

  // Subdirectories and non-json files stay in the source, so the emptiness check below then warns
  // instead of deleting.
  target.createDirectories()
  source
    .listDirectoryEntries()
    .filter { !it.isDirectory() && (it.name.endsWith(".json") || it.name == dsStoreName) }
    .forEach { movePath(it, target.resolve(it.name)) }
  if (source.listDirectoryEntries().isEmpty()) {
    deletePath(source)
  }
  else {
    logger.warn { "$source is not deleted because it's left non-empty" }
  }
}

private fun movePath(source: Path, target: Path) {
  try {
    // Without copy options the move fails if the target already exists. The error is logged and
    // the source stays in place.
    Files.move(source, target)
  }
  catch (e: Exception) {
    logger.error(e) { "failed to move $source to $target" }
  }
}

private fun deletePath(path: Path) {
  try {
    Files.delete(path)
  }
  catch (e: Exception) {
    logger.error(e) { "failed to delete $path" }
  }
}

private fun migrateFleetDirectory(currentPath: Path, targetPath: Path) {
  require(currentPath.isDirectory() && currentPath.name == ".fleet") { "Only .fleet directory is expected to be migrated" }

  logger.info { "migrating preferences from ~/.fleet to configPath" }

  for (path in currentPath.listDirectoryEntries()) {
    logger.info { "moving $path" }
    // keep an existing log config in the target and store the user home one next to it
    if (path.name == logConfName && targetPath.resolve(logConfName).exists()) {
      movePath(path, targetPath.resolve("userhome_log.conf.toml"))
    }
    else if (path.name in entriesToBeMoved) {
      moveContents(path, targetPath.resolve(path.name))
    }
    else {
      logger.info { "${path.name} was skipped due to be not preferences related" }
    }
  }

  // A single leftover .DS_Store is removed so the directory can count as empty. If the single
  // leftover is any other entry, nothing is deleted here.
  if (currentPath.listDirectoryEntries().size == 1) {
    val dsStore = currentPath.resolve(dsStoreName)
    if (dsStore.exists()) {
      deletePath(dsStore)
    }
  }


  if (currentPath.listDirectoryEntries().isEmpty()) {
    logger.info { "deleting ~/.fleet" }
    deletePath(currentPath)
  }
  else {
    logger.warn {
      "~/.fleet is still not empty after migration. It can be deleted manually with saving the needed files."
    }
  }

}

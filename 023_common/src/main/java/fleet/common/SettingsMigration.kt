/*
 * Moves user preferences from .fleet in the user home into the app config directory, but only
 * while that config directory holds no preferences of its own. The entry point reads both paths
 * from the coroutine context and checks the config directory before migratePreferences walks the
 * top-level entries of .fleet. Move and delete failures are logged rather than thrown, so one bad
 * entry does not stop the rest. .fleet itself is removed only when nothing is left in it.
 */
package fleet.common

import fleet.dock.connectors.getAppConfigPath
import fleet.dock.connectors.getAppUserHomePath
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import java.nio.file.Path

import kotlin.coroutines.coroutineContext
import kotlin.io.path.createDirectories
import kotlin.io.path.deleteExisting
import kotlin.io.path.exists
import kotlin.io.path.isDirectory
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.moveTo
import kotlin.io.path.name

private val logger: KLogger by lazy { KLoggers.logger {} }

private const val logConfName = "log.conf.toml"
private const val dsStoreName = ".DS_Store"

/**
 * These are the top-level names in .fleet that get migrated; every other entry stays where it is.
 */
private val entriesToBeMoved = setOf("settings.json", "keymap", "themes", logConfName, dsStoreName)

suspend fun migratePreferencesFromUserHomeIfNeeded() {
  // requireNotNull throws IllegalArgumentException when either path is missing from the context.
  val configPath = requireNotNull(getAppConfigPath(coroutineContext)) { "configPath should be set for the migration" }
  val userHome = requireNotNull(getAppUserHomePath(coroutineContext)) { "userHome should be set for the migration" }
  val dotFleet = userHome.resolve(".fleet")
  // Any one of a settings file, a user keymap or a JSON theme in the config directory blocks
  // migration, so existing preferences are left as they are.
  if (dotFleet.exists() && !populatedWithPreferences(configPath)) {
    migratePreferences(dotFleet, configPath)
  }
  else {
    if (logger.isInfoEnabled) logger.info("Settings migration is not needed")
  }
}

private fun populatedWithPreferences(configPath: Path): Boolean {
  val settingsFile = configPath.resolve("settings.json")
  val settingsFileExists = settingsFile.exists()

  val keymapFile = configPath.resolve("keymap/user.json")
  val keymapFileExists = keymapFile.exists()

  val themeDir = configPath.resolve("themes")
  // Only *.json files count, so a themes directory that holds other files alone is treated as
  // empty.
  val customizedThemeExists = themeDir.exists() && themeDir.listDirectoryEntries("*.json").isNotEmpty()

  return settingsFileExists || keymapFileExists || customizedThemeExists
}

/**
 * For a directory, only its plain .json and .DS_Store children move into targetPath, which is
 * created first. A plain file is moved whole.
 */
private fun moveWithJsonAndSystemEntries(path: Path, targetPath: Path) {
  if (path.isDirectory()) {
    targetPath.createDirectories()
    path.listDirectoryEntries().filter { it.isDirectory().not() && (it.name.endsWith(".json") || it.name == dsStoreName) }.forEach { filePath ->
      moveToOrLogError(filePath, targetPath.resolve(filePath.name))
    }
    // For example, with keymap holding user.json and notes.txt, user.json moves, notes.txt
    // remains, and keymap stays with a warning.
    if (path.listDirectoryEntries().isEmpty()) {
      deleteExistingOrLogError(path)
    }
    else {
      if (logger.isWarnEnabled) logger.warn("$path is not deleted because it's left non-empty")
    }
  }
  else {
    moveToOrLogError(path, targetPath)
  }
}

/**
 * moveTo does not overwrite, so an existing target makes it throw. The error is logged and the
 * source stays in place.
 */
private fun moveToOrLogError(path: Path, target: Path) {
  try {
    path.moveTo(target)
  }
  catch (e: Exception) {
    if (logger.isErrorEnabled) logger.error(e, "failed to move $path to $target")
  }
}

private fun deleteExistingOrLogError(path: Path) {
  try {
    path.deleteExisting()
  }
  catch (e: Exception) {
    if (logger.isErrorEnabled) logger.error(e, "failed to delete $path")
  }
}



private fun migratePreferences(currentPath: Path, targetPath: Path) {
  // This guards against migrating any directory other than one named .fleet.
  @Suppress("DEPRECATION")
  require(currentPath.isDirectory() && currentPath.name == ".fleet") {
    "Only .fleet directory is expected to be migrated"
  }

  if (logger.isInfoEnabled) logger.info("migrating preferences from ~/.fleet to configPath")
  for (entry in currentPath.listDirectoryEntries()) {
    if (logger.isInfoEnabled) logger.info("moving $entry")
    // When the config directory already has log.conf.toml, the user home copy is moved to
    // userhome_log.conf.toml instead, keeping the existing file.
    if (entry.name == logConfName && targetPath.resolve(logConfName).exists()) {
      moveToOrLogError(entry, targetPath.resolve("userhome_$logConfName"))
    } else if (entry.name in entriesToBeMoved) {
      moveWithJsonAndSystemEntries(entry, targetPath.resolve(entry.name))
    } else {
      if (logger.isInfoEnabled) logger.info("${entry.name} was skipped due to be not preferences related")
    }
  }
  // A lone leftover .DS_Store is deleted so that the emptiness check below can remove .fleet.
  if (currentPath.listDirectoryEntries().size == 1 && currentPath.resolve(dsStoreName).exists()) {
    deleteExistingOrLogError(currentPath.resolve(dsStoreName))
  }
  // Any skipped entry, or one that failed to move, keeps .fleet in place.
  if (currentPath.listDirectoryEntries().isEmpty()) {
    if (logger.isInfoEnabled) logger.info("deleting ~/.fleet")
    deleteExistingOrLogError(currentPath)
  }
  else {
    if (logger.isWarnEnabled) logger.warn("~/.fleet is still not empty after migration. It can be deleted manually with saving the needed files.")
  }
}

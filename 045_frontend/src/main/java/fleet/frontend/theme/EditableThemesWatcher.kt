/*
 * Makes sure the editable themes directory exists on the local host, then launches a
 * directory-watching closure and starts one coroutine per JSON theme file already there. The
 * closure and the initial scan share one concurrent map from file path to job, and the scan adds
 * entries only through computeIfAbsent.
 */
package fleet.frontend.theme

import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.exists
import fleet.api.getOrNull
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.common.topology.Host
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class EditableThemesWatcher(private val localhost: Host) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val themesPath = editableThemesDirPathProtocolPath()
    logger.debug { "Watching color themes folder: ${themesPath.joinToString()}" }
    // Creating the directory first gives both the watcher and the scan an existing folder, even if
    // it is empty.
    if (!localhost.fs.fs.exists(themesPath)) {
      logger.debug { "Themes directory ${themesPath.joinToString()} does not exist, creating it" }
      localhost.fs.fs.createDirectoryAll(themesPath)
    }
    val watchedFiles = ConcurrentHashMap<ProtocolPath, Job>()
    // Watch the directory for changes, then pick up the theme files already present.
    scope.launch(block = ThemesWatchEditableThemesClosure3x1x3(localhost, themesPath, watchedFiles, scope))
    scanExistingEditableThemes(localhost, themesPath, watchedFiles, scope)
  }

  private suspend fun scanExistingEditableThemes(
    localhost: Host,
    themesPath: ProtocolPath,
    watchedFiles: ConcurrentHashMap<ProtocolPath, Job>,
    scope: CoroutineScope,
  ) {
    val fs = localhost.fs.fs
    // The listing is not recursive, and if it fails, getOrNull yields null and nothing is
    // launched.
    fs.listDirectory(themesPath, false).getOrNull()?.forEach { file ->
      if (!file.isDirectoryOrDirectorySymlink() && file.name.endsWith(".json")) {
        val path = themesPath.child(file.name)
        // A job is launched only for a path with no entry yet, so a file already in the map gets
        // no second job.
        watchedFiles.computeIfAbsent(path) {
          scope.launch(block = ThemesWatchEditableThemesScanExistingEditableThemesClosure3x1x2x1(localhost, path))
        }
      }
    }
  }
}

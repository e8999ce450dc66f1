package fleet.dock.desktop

import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.impl.inDirectory
import fleet.dock.impl.localStoragePath
import java.nio.file.Files

private const val ELNOVIA_RENDER_MODE = "elnovia.render.mode"
private const val SHUTDOWN_TIMEOUT_MS = 60000L

internal fun createLocalStorage(dockPaths: DockPaths): LocalStorageCreationResult {
  val path = dockPaths.localStoragePath()
  // The flag is computed after inDirectory is called, so it is only right if inDirectory leaves
  // the directory uncreated.
  return LocalStorageCreationResult(
    LocalStorage.inDirectory(path),
    path.let { !Files.exists(it) }
  )
}

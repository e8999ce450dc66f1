package fleet.dock.impl

import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.connectors.DockPathKeys
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** The storage kept in [directory]. */
fun LocalStorage.Companion.inDirectory(directory: Path): LocalStorage = DirectoryLocalStorage(directory)

/** Runs [body] with the storage kept in [directory] in its coroutine context. */
suspend fun <T> LocalStorage.Companion.inDirectory(directory: Path, body: suspend CoroutineScope.() -> T): T =
  withContext(DirectoryLocalStorage(directory), body)

/** The directory of the dock's local storage: `localStorage` in the config directory. */
fun localStoragePath(dockPaths: DockPaths): Path =
  requireNotNull(dockPaths.getPath(DockPathKeys.configPath)) { "The dock has no config directory" }
    .resolve("localStorage").toAbsolutePath().normalize()

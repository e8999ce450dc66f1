package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption

/** Name of the lock file that one dock per caches directory holds while it runs. */
const val DOCK_LOCK_FILE = "dock.lock"

/** Takes the dock lock of [cacheDir] without waiting; null when another process (or this one) holds it. */
fun tryLockDock(cacheDir: Path): FileLock? {
  Files.createDirectories(cacheDir)
  val channel = FileChannel.open(cacheDir.resolve(DOCK_LOCK_FILE), StandardOpenOption.CREATE, StandardOpenOption.WRITE)
  val lock = try {
    channel.tryLock()
  }
  catch (e: OverlappingFileLockException) {
    null
  }
  if (lock == null) channel.close()
  return lock
}

/**
 * Runs [body] as the only dock of [cacheDir]: with [ExclusivityResult.SUCCESS] while this process
 * holds the dock lock (released when [body] ends), or with [ExclusivityResult.FAILED] when another
 * dock holds it; handing the request over to that dock is not done here.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun withHttpApiExclusively(
  cliArgs: Array<String>,
  state: Deferred<Array<String>>,
  shipScopeDeferred: CompletableDeferred<ShipScope>,
  recentShipsDeferred: CompletableDeferred<RecentShips>,
  cacheDir: Path,
  httpClientApi: HttpClientApi,
  runMode: RunMode,
  fleetProtocolHandler: Deferred<FleetProtocolHandler>,
  body: suspend CoroutineScope.(ExclusivityResult) -> Unit,
) {
  val lock = withContext(Dispatchers.IO) { tryLockDock(cacheDir) }
  if (lock == null) {
    Exclusivity.log.warn("Another dock holds $cacheDir/$DOCK_LOCK_FILE")
    coroutineScope { body(ExclusivityResult.FAILED) }
    return
  }
  try {
    coroutineScope { body(ExclusivityResult.SUCCESS) }
  }
  finally {
    withContext(Dispatchers.IO) {
      lock.release()
      lock.channel().close()
    }
  }
}

/**
 * The desktop dock's form: the same exclusivity, taken in [cachesDockPath]. The local storage, API
 * version, paths, exit and auto-update flag serve the HTTP API of the dock, which is not served here.
 */
@Suppress("UNUSED_PARAMETER")
suspend fun withHttpApiExclusively(
  args: Array<String>,
  normalizedArgs: Deferred<Array<String>>,
  shipScopeDeferred: CompletableDeferred<ShipScope>,
  recentShipsDeferred: CompletableDeferred<RecentShips>,
  cachesDockPath: Path,
  httpClientApi: HttpClientApi,
  localStorageApi: LocalStorage,
  apiVersion: String,
  dockPaths: DockPaths,
  exit: DockExit,
  runMode: RunMode,
  shipAutoUpdateEnabled: Boolean,
  protocolHandlerDeferred: Deferred<FleetProtocolHandler>,
  perform: suspend CoroutineScope.(ExclusivityResult) -> Unit,
) = withHttpApiExclusively(
  cliArgs = args,
  state = normalizedArgs,
  shipScopeDeferred = shipScopeDeferred,
  recentShipsDeferred = recentShipsDeferred,
  cacheDir = cachesDockPath,
  httpClientApi = httpClientApi,
  runMode = runMode,
  fleetProtocolHandler = protocolHandlerDeferred,
  body = perform,
)

package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.DockPaths
import fleet.dock.api.LocalStorage
import fleet.dock.api.RecentShips
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.net.HttpClientApi
import io.ktor.http.HttpStatusCode
import io.ktor.server.application.call
import io.ktor.server.cio.CIO
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respond
import io.ktor.server.routing.post
import io.ktor.server.routing.routing
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardOpenOption
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/** Name of the lock file that one dock per caches directory holds while it runs. */
const val DOCK_LOCK_FILE = "dock.lock"

/** Name of the file beside the lock where the dock holding it keeps the address and token of its HTTP API. */
const val DOCK_API_FILE = "dock.api"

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
 * dock holds it and its HTTP API could not be sent this start's request ([ExclusivityResult.REQUEST_SENT] when it was).
 * With [defaultShipDescriptor] the holder serves that API: each URL posted to `/handleFleetUrl` goes to the protocol handler.
 */
suspend fun withHttpApiExclusively(
  cliArgs: Array<String>,
  state: Deferred<Array<String>>,
  shipScopeDeferred: CompletableDeferred<ShipScope>,
  recentShipsDeferred: CompletableDeferred<RecentShips>,
  cacheDir: Path,
  httpClientApi: HttpClientApi,
  runMode: RunMode,
  fleetProtocolHandler: Deferred<FleetProtocolHandler>,
  defaultShipDescriptor: (suspend () -> ShipDescriptor)? = null,
  body: suspend CoroutineScope.(ExclusivityResult) -> Unit,
) {
  val lock = withContext(Dispatchers.IO) { tryLockDock(cacheDir) }
  if (lock == null) {
    val sent = coroutineScope {
      runCatching {
        val (address, token) = withContext(Dispatchers.IO) { Files.readAllLines(cacheDir.resolve(DOCK_API_FILE)) }
        ExclusivityWithHttpApiExclusivelyClosure4x1x7x3x1(cliArgs, httpClientApi.httpClient(), address, AtomicReference(RetryPolicy.NoDelay),
                                                          fleetProtocolHandler, state, token).invoke(this)
      }.onFailure { Exclusivity.log.warn(it) { "Another dock holds $cacheDir/$DOCK_LOCK_FILE and was not sent the request" } }.isSuccess
    }
    coroutineScope { body(if (sent) ExclusivityResult.REQUEST_SENT else ExclusivityResult.FAILED) }
    return
  }
  try {
    coroutineScope {
      val server = defaultShipDescriptor?.let { descriptor ->
        val token = UUID.randomUUID().toString()
        val scope = this
        embeddedServer(CIO, host = "127.0.0.1", port = 0) {
          routing {
            post("/handleFleetUrl") {
              if (call.request.headers["Fleet-CSRF-Token"] != token) return@post call.respond(HttpStatusCode.Forbidden)
              val url = call.receiveText()
              scope.launch {
                fleetProtocolHandler.await().handle(url, shipScopeDeferred.await(), recentShipsDeferred.await(), httpClientApi, descriptor())
              }
              call.respond(HttpStatusCode.OK)
            }
          }
        }.start(wait = false).also { server ->
          val address = "127.0.0.1:${server.resolvedConnectors().first().port}"
          withContext(Dispatchers.IO) { Files.write(cacheDir.resolve(DOCK_API_FILE), listOf(address, token)) }
        }
      }
      try {
        body(ExclusivityResult.SUCCESS)
      }
      finally {
        server?.stop(0, 0)
      }
    }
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
 * version, paths and auto-update flag give the ship that the URLs sent to the dock's HTTP API are opened with.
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
  defaultShipDescriptor = { getDefaultShipDescriptor(localStorageApi, apiVersion, dockPaths, shipAutoUpdateEnabled) },
  body = perform,
)

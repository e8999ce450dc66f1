package fleet.dock.impl

import fleet.dock.api.DockExit
import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.RunningShipInfo
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipScope
import fleet.dock.api.ShipType
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.SupervisorShipParams
import fleet.dock.connectors.getShipId
import fleet.dock.connectors.supervisorShipId
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

private const val SHIP_LEAVE_TIMEOUT_MS = 5_000L

/** A launch as asked, kept so that the ship can be started again the same way. */
private class ShipLaunch(
  val shipType: ShipType,
  val params: ShipParams,
  val transientShipParameters: TransientShipParameters,
)

/** Marks the coroutines of one ship, so that its handle knows when the ship is ended from one of its own coroutines. */
private class ShipMark : AbstractCoroutineContextElement(ShipMark) {
  companion object Key : CoroutineContext.Key<ShipMark>
}

private class DockShipHandle(
  private val scope: CoroutineScope,
  private val job: Job,
  private val ship: CompletableDeferred<Ship>,
  private val mark: ShipMark,
  private val leave: CompletableDeferred<Unit>,
) : ShipHandle {
  override suspend fun await(): Ship = ship.await()

  @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
  override fun shipIfCompleted(): Ship? = if (ship.isCompleted && !ship.isCancelled) runCatching { ship.getCompleted() }.getOrNull() else null

  override suspend fun shutdown() {
    // A ship whose layers do not all end by themselves once it leaves is cancelled.
    if (leave.complete(Unit)) scope.launch { if (withTimeoutOrNull(SHIP_LEAVE_TIMEOUT_MS) { job.join() } == null) job.cancel() }
    // A ship that ends itself (its frontend closing its last window) cannot wait for its own end.
    if (currentCoroutineContext()[ShipMark] !== mark) job.join()
  }

  override suspend fun join() = job.join()
}

/**
 * The dock's ships: each runs in [scope] through the launcher that [launcherFor] finds for its build,
 * is listed in [ships] while it runs, and is remembered in [recentShips] with the state it reports.
 */
internal class DockShipScope(
  private val scope: CoroutineScope,
  private val recentShips: RecentShips,
  private val launcherFor: suspend (ShipDescriptor) -> ShipLauncher,
) : ShipScope {
  private val json = Json { encodeDefaults = true }
  private val running = MutableStateFlow<Map<ShipId, RunningShipInfo>>(emptyMap())
  private val launches = HashMap<ShipId, ShipLaunch>()

  init {
    scope.coroutineContext[DockExit]?.beforeEnd { coroutineScope { running.value.values.forEach { launch { it.handle.shutdown() } } } }
  }

  override val ships: StateFlow<Map<ShipId, RunningShipInfo>> = running.asStateFlow()

  override suspend fun <T> launchShip(
    shipDescriptor: ShipDescriptor,
    shipType: ShipType,
    serializer: KSerializer<T>,
    args: T,
    transientShipParameters: TransientShipParameters,
  ): Deferred<ShipHandle> {
    // The supervisor is a singleton under its fixed id; a local workspace keeps the id of its workspace, and any other
    // ship the id asked for it, so it is the same ship when it comes back.
    val shipId = if (shipType == SupervisorShipParams.type) supervisorShipId
                 else (args as? LocalWorkspaceParams)?.workspaceId?.let { ShipId(it) }
                      ?: getShipId(transientShipParameters.params) ?: ShipId(UID.random().id)
    running.value[shipId]?.let { return CompletableDeferred(it.handle) }
    val launch = ShipLaunch(shipType, ShipParams(json.encodeToString(serializer, args)), transientShipParameters)
    // The same folders asked for again while their workspace starts (it is recent only once it runs) get that launch.
    if ((args as? LocalWorkspaceParams)?.args?.isNotEmpty() == true)
      synchronized(launches) { launches.entries.firstOrNull { it.value.shipType == shipType && it.value.params == launch.params }?.key }
        ?.let { id -> running.value[id]?.let { return CompletableDeferred(it.handle) } }
    return CompletableDeferred(start(shipId, shipDescriptor, launch))
  }

  override suspend fun restartShip(shipId: ShipId, shipDescriptor: ShipDescriptor?): Deferred<ShipHandle>? {
    val info = running.value[shipId] ?: return null
    val launch = synchronized(launches) { launches[shipId] } ?: return null
    // In the dock's scope: asked for by the ship itself (its Restart Workspace), the restart waits there for the ship's
    // end, which the ship's own coroutines cannot wait for, before it starts the ship again.
    return scope.async {
      info.handle.shutdown()
      start(shipId, shipDescriptor ?: info.shipBundleDescriptor, launch)
    }
  }

  private suspend fun start(shipId: ShipId, descriptor: ShipDescriptor, launch: ShipLaunch): ShipHandle {
    val launcher = launcherFor(descriptor)
    val ship = CompletableDeferred<Ship>()
    lateinit var handle: ShipHandle
    val mark = ShipMark()
    val leave = CompletableDeferred<Unit>()
    val job = scope.launch(this + mark, start = CoroutineStart.LAZY) {
      try {
        launcher.withShip(launch.shipType, launch.params, launch.transientShipParameters.params, shipId) { started ->
          ship.complete(started)
          recentShips.put(shipId, RecentShipInfo(launch.shipType, started.state.value, launch.params))
          coroutineScope {
            val states = launch {
              started.state.collect { state -> recentShips.update(shipId) { RecentShipInfo(it.shipType, state, launch.params) } }
            }
            leave.await()
            states.cancel()
          }
          // Thrown from within, the cancellation ends the ship's layers in turn, the innermost (its frontend, which saves
          // its files to the workspace) first, while the outer ones still run.
          throw CancellationException("Ship $shipId shuts down")
        }
      }
      finally {
        ship.cancel()
        // A restart may already list a new handle under the same id; only this launch's entry goes.
        running.update { if (it[shipId]?.handle === handle) it - shipId else it }
        synchronized(launches) { if (launches[shipId] === launch) launches.remove(shipId) }
      }
    }
    handle = DockShipHandle(scope, job, ship, mark, leave)
    synchronized(launches) { launches[shipId] = launch }
    running.update { it + (shipId to RunningShipInfo(handle, launch.shipType, descriptor)) }
    job.start()
    return handle
  }
}

package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.set

import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.connectors.ShipAvailability
import fleet.dock.connectors.SupervisedShipParams
import fleet.dock.connectors.SupervisedShipState
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.onDispose
import fleet.kernel.rete.Rete
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.query
import fleet.supervisor.api.ShipHostConnectionEntity
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.ShipHostSupervisor
import fleet.util.async.Handle
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Launches (or brings up again) a ship on this connection, in [folderToOpen] when given, for the window [windowId]. */
suspend fun ShipHostConnectionEntity.launchShip(scope: CoroutineScope, windowId: Long?, folderToOpen: String? = null): ShipHandle =
  launchShip(this, scope = scope, windowId = windowId, directory = folderToOpen)

/**
 * Launches a ship on [connection]: with [shipParams] when given, else with the params the ships host gives for
 * [directory] (or its empty-workspace params). The launch runs in [scope]; the call returns the ship's handle.
 */
suspend fun launchShip(
  connection: ShipHostConnectionEntity,
  scope: CoroutineScope,
  windowId: Long?,
  directory: String? = null,
  shipParams: Any? = null,
  shipId: ShipId? = null,
): ShipHandle {
  val rete = requireNotNull(scope.coroutineContext[Rete] ?: kotlin.coroutines.coroutineContext[Rete]) { "no Rete to launch a ship in" }
  val closure = ShipHostFunctionsLaunchShipClosure2x1(connection, connection, shipParams, windowId, AtomicReference(shipId), rete, directory, scope)
  return scope.async { closure(this) }.await()
}

/**
 * Mirrors the connection status and the ship's own availability into [supervisorStateFlow]: while the host
 * connection is interrupted its override availability wins, else the ship's. Runs until cancelled.
 */
internal suspend fun ShipHostConnectionEntity.watchHostAndShipStatus(
  launchShipScope: LaunchShipScopeImpl,
  supervisorStateFlow: MutableStateFlow<String>,
) {
  combine(
    query(ShipHostFunctionsWatchHostAndShipStatusClosure2x1(this)).asValuesFlow(),
    launchShipScope.getShipAvailabilityState(),
    ShipHostFunctionsWatchHostAndShipStatusClosure2x2(),
  ).collect(ShipHostFunctionsWatchHostAndShipStatusClosure2x3(supervisorStateFlow))
}

/**
 * The recent workspace opened by this supervisor on [hostId] at exactly [path]: its ship id and its ship params,
 * so that launching there again brings that ship back. Null when there is none.
 */
internal fun ShipHostSupervisor<Any, Any, Any, Any>.findRecentShip(hostId: Any, path: String): Pair<ShipId, Any>? {
  val serializedHostId = SerializedValue.fromDeserializedValue(hostId, hostIdSerializer)
  val recent = RecentWorkspace.all().firstOrNull { ws ->
    val params = ws.remoteStatus?.supervisedShipParams
    params != null && params.supervisorKey == key.key && params.hostId == serializedHostId && ws.locations == listOf(path)
  } ?: return null
  val shipParams = recent.remoteStatus!!.supervisedShipParams.shipParams.get(shipParamsSerializer) ?: return null
  return recent.shipId to shipParams
}

/**
 * The state a supervised ship keeps about its supervisor (as JSON, see [SupervisedShipState]): which supervisor,
 * host and params it runs with, their names, and the ship's availability, Ready to begin with.
 */
internal fun setupSupervisorStateFlow(
  host: ShipHostEntity,
  supervisorEntity: ShipHostSupervisorEntity,
  shipParamsOrNull: Any?,
): MutableStateFlow<String> {
  val shipParams = requireNotNull(shipParamsOrNull) { "no ship params for host ${host.hostId}" }
  val supervisor = supervisorEntity.supervisor
  val hostId = host.hostId.get(supervisor.hostIdSerializer)
  val hostParams = host.hostParams.get(supervisor.hostParamsSerializer)
  // positional: shipParams, host display name, supervisor name, whether directories can be opened, availability
  val state = SupervisedShipState(
    SupervisedShipParams(
      supervisorBundle = supervisorEntity.bundle ?: supervisorEntity.key.key,
      supervisorKey = supervisorEntity.key.key,
      hostId = host.hostId,
      shipParams = SerializedValue.fromDeserializedValue(shipParams, supervisor.shipParamsSerializer),
    ),
    supervisor.displayName(hostId, hostParams),
    supervisor.name,
    supervisor.canOpenDirectories,
    ShipAvailability.Ready,
  )
  return MutableStateFlow(defaultJson.encodeToString(SupervisedShipState.serializer(), state))
}

/**
 * Launches the ship [shipId] with [shipParams] on this connection, unless a ship with the same params already runs
 * on it: returns whether a new ship was launched, and the launched ship's entity. The ship runs in the host's scope
 * until its handle is shut down or its connection is deleted (Disconnect); its entity goes away with it.
 */
internal suspend fun ShipHostConnectionEntity.launchShip(
  windowId: Long?,
  shipId: ShipId,
  shipParamsOrNull: Any?,
  rete: Rete,
  supervisorStateFlow: MutableStateFlow<String>,
): Pair<Boolean, LaunchedShipEntity> {
  val shipParams = requireNotNull(shipParamsOrNull) { "no ship params for ship $shipId" }
  val connection = this
  val shipHandle = CompletableDeferred<ShipHandle>()
  val launchedRef = CompletableDeferred<LaunchedShipEntity>()
  // The job runs in the host's scope, which ends only after its ships, against the caller's kernel, which holds the
  // connection it reads.
  val (hostScope, shipsHost) = connection.handle.await()
  val job = hostScope.launch(currentCoroutineContext()[Transactor] ?: EmptyCoroutineContext, start = CoroutineStart.LAZY) {
    val launched = launchedRef.await()
    try {
      val supervisorKey = connection.supervisorEntity.key
      ShipHostFunctionsLaunchShipHandleClosure4x1x2x1(connection, supervisorStateFlow, shipsHost, windowId, shipId, shipParams, supervisorKey)
        .invoke(this) { _, handle ->
          shipHandle.complete(handle)
          handle.await()
          awaitCancellation()
        }
    }
    catch (e: Throwable) {
      shipHandle.completeExceptionally(e)
      throw e
    }
    finally {
      withContext(NonCancellable) {
        change { if (launched.exists()) delete(launched) }
      }
    }
  }
  val handle = Handle(job, shipHandle) { job.cancel() }
  var created = false
  val launched = change {
    LaunchedShipEntity.all().firstOrNull { it.connection == connection && it.shipParams == shipParams }
    ?: new(LaunchedShipEntity) {
      it[LaunchedShipEntity.Connection] = connection
      it[LaunchedShipEntity.ShipHandle] = handle
      it[LaunchedShipEntity.ShipParams] = shipParams
      it[LaunchedShipEntity.SupervisorStateFlow] = supervisorStateFlow
    }.also { created = true }
  }
  if (created) {
    launchedRef.complete(launched)
    connection.onDispose(rete) { job.cancel() }.let { watch -> job.invokeOnCompletion { watch.dispose() } }
    job.start()
  }
  else {
    job.cancel()
  }
  return created to launched
}

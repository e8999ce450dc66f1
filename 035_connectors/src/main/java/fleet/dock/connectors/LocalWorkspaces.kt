package fleet.dock.connectors

import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred

/** The running ship of [workspaceId], once it is up; null when no ship of that workspace runs. */
suspend fun ShipScope.awaitFrontend(workspaceId: UID): Ship? =
  findShips(workspaceId).values.firstOrNull()?.handle?.await()

@JvmName("awaitFrontendOf")
suspend fun awaitFrontend(shipScope: ShipScope, workspaceId: UID): Ship? = shipScope.awaitFrontend(workspaceId)

/** Brings the ship's window to the front. */
fun Ship.focus() {
  perform("focus")
}

@JvmName("focusShip")
fun focus(ship: Ship) = ship.focus()

/**
 * The running ship of [shipId] when there is one; otherwise a ship run by a supervisor is launched again through the
 * supervisor with the params it had, and a local workspace ship with its id, so it opens the workspace it had. Other
 * ships cannot be started again from what the dock remembers of them.
 */
suspend fun ShipScope.recoverShip(
  shipId: ShipId,
  recentShipInfo: RecentShipInfo,
  transientShipParameters: TransientShipParameters,
  defaultShipDescriptor: ShipDescriptor,
): Deferred<ShipHandle> {
  ships.value[shipId]?.let { return CompletableDeferred(it.handle) }
  recentShipInfo.shipState.getSupervisedShipParams()?.let { supervised ->
    return launchSupervisedShip(supervised.supervisorBundle, supervised.supervisorKey, defaultShipDescriptor, supervised.hostId, null,
                                SupervisorShipArgs.Params(supervised.shipParams), transientShipParameters.params.getWindowIdToReuse(), shipId)
  }
  check(recentShipInfo.shipType == LocalWorkspaceParams.type) { "Ship $shipId of type ${recentShipInfo.shipType} cannot be recovered" }
  return launchShip(
    defaultShipDescriptor,
    LocalWorkspaceParams.type,
    LocalWorkspaceParams.serializer(),
    LocalWorkspaceParams(workspaceId = shipId.id),
    transientShipParameters,
  )
}

@JvmName("recoverShipOf")
suspend fun recoverShip(
  shipScope: ShipScope,
  shipId: ShipId,
  recentShipInfo: RecentShipInfo,
  transientShipParameters: TransientShipParameters,
  defaultShipDescriptor: ShipDescriptor,
): Deferred<ShipHandle> = shipScope.recoverShip(shipId, recentShipInfo, transientShipParameters, defaultShipDescriptor)

/** Recovery with no transient parameters. */
@JvmName("recoverShipOf")
suspend fun recoverShip(
  shipScope: ShipScope,
  shipId: ShipId,
  recentShipInfo: RecentShipInfo,
  defaultShipDescriptor: ShipDescriptor,
): Deferred<ShipHandle> = shipScope.recoverShip(shipId, recentShipInfo, TransientShipParameters.empty(), defaultShipDescriptor)

/**
 * Opens a local workspace: the running or recent ship of the requested workspace id when there is
 * one; for a request with nothing to open, the running local workspace focused last ([mappings]: last
 * focus time by ship); else a new local workspace ship.
 */
suspend fun processOpenLocalWorkspaceRequest(
  shipScope: ShipScope,
  recentShips: RecentShips,
  params: LocalWorkspaceParams,
  transientShipParameters: TransientShipParameters,
  defaultShipDescriptor: ShipDescriptor,
  mappings: Map<ShipId, Long>,
): OpenLocalWorkspaceResult {
  // Folders that a recent local workspace has as its roots open that workspace, so that it keeps its one id and entry.
  val requestedId = (params.workspaceId ?: params.openInWorkspaceId)?.let { ShipId(it) }
                    ?: recentShips.state.value.entries.firstOrNull { (_, recent) ->
                      params.args.isNotEmpty() && params.files.isEmpty() && recent.shipType == LocalWorkspaceParams.type &&
                      recent.shipState.getDirectories().sorted() == params.args.sorted()
                    }?.key
  if (requestedId != null) {
    shipScope.ships.value[requestedId]?.let { running ->
      running.handle.shipIfCompleted()?.focus()
      return OpenLocalWorkspaceResult(running.handle, OpenLocalWorkspaceResult.Type.Running)
    }
    recentShips.state.value[requestedId]?.takeIf { it.shipType == LocalWorkspaceParams.type }?.let { recent ->
      val handle = shipScope.recoverShip(requestedId, recent, transientShipParameters, defaultShipDescriptor).await()
      return OpenLocalWorkspaceResult(handle, OpenLocalWorkspaceResult.Type.Recent)
    }
  }
  if (requestedId == null && params.args.isEmpty() && params.files.isEmpty() && params.skeleton == null) {
    val lastFocused = shipScope.ships.value.entries
      .filter { it.value.shipType == LocalWorkspaceParams.type }
      .map { it.key to it.value }
      .sortedWith(LocalWorkspaceParamsProcessOpenLocalWorkspaceRequestInvokeSuspendInlinedSortedByDescendingClosure2x1(mappings))
      .firstOrNull()
    if (lastFocused != null) {
      val handle = lastFocused.second.handle
      handle.shipIfCompleted()?.focus()
      return OpenLocalWorkspaceResult(handle, OpenLocalWorkspaceResult.Type.Running)
    }
  }
  val handle = shipScope.launchShip(
    defaultShipDescriptor,
    LocalWorkspaceParams.type,
    LocalWorkspaceParams.serializer(),
    params,
    transientShipParameters,
  ).await()
  return OpenLocalWorkspaceResult(handle, OpenLocalWorkspaceResult.Type.New)
}

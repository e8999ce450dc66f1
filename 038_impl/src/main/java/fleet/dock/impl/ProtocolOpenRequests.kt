package fleet.dock.impl

import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.WorkspaceServerParams
import fleet.dock.connectors.defaultShipDescriptor
import fleet.dock.connectors.withStartReason
import fleet.net.HttpClientApi
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.JWKThumbprint
import fleet.util.UID
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withTimeout

/** Starts a workspace server ship (no frontend) with the given command line [args]. */
internal suspend fun openWorkspaceOnly(shipScope: ShipScope, args: List<String>, defaultShipDescriptor: ShipDescriptor) {
  shipScope.launchShip(
    defaultShipDescriptor,
    WorkspaceServerParams.type,
    WorkspaceServerParams.serializer(),
    WorkspaceServerParams.WorkspaceArgs(args = args),
    TransientShipParameters.empty(),
  )
}

/** Starts a new local workspace ship with [params], as asked through the protocol. */
internal suspend fun openNewWorkspace(shipScope: ShipScope, defaultShipDescriptor: ShipDescriptor, params: LocalWorkspaceParams) {
  shipScope.launchShip(
    defaultShipDescriptor,
    LocalWorkspaceParams.type,
    LocalWorkspaceParams.serializer(),
    params,
    TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.Protocol),
  )
}

/**
 * Joins the remote workspace [workspaceId] through the lobby at [rpcLobbyAddress] as session [clientId]:
 * launches the connecting ship and waits, at most [timeout] ms, until it is up.
 */
internal suspend fun openRemoteBlock(
  timeout: Long,
  shipScope: ShipScope,
  workspaceId: UID,
  clientId: JWKThumbprint,
  rpcLobbyAddress: LobbyAddress,
  httpClient: HttpClientApi,
): Ship {
  val params: ConnectToRemoteWorkspace = ConnectToRemoteWorkspace.Lobby(
    lobbyAddress = rpcLobbyAddress,
    sessionThumbprint = clientId.value,
    workspaceId = workspaceId.toString(),
    isAdHoc = true,
  )
  val handle = shipScope.launchShip(
    currentCoroutineContext().defaultShipDescriptor,
    ConnectToRemoteWorkspace.type,
    ConnectToRemoteWorkspace.serializer(),
    params,
    TransientShipParameters.empty().withStartReason(LocalWorkspaceParams.ShipStartReason.Protocol),
  )
  return withTimeout(timeout) { handle.await().await() }
}

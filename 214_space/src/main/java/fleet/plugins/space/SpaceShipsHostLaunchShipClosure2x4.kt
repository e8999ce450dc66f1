/*
 * Connects a ship to a remote workspace through its lobby. invoke reads the ShipScope from the
 * current coroutine context and calls withShip with the given descriptor and ship id. It also
 * passes a Lobby request built from the lobby address, the metadata's JWK thumbprint and the
 * workspace params, plus a callback object that wraps cc.
 */
package fleet.plugins.space

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.empty
import fleet.dock.connectors.withShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.layout.tryMarkWindowReused

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class SpaceShipsHostLaunchShipClosure2x4(
  private val lobbyAddress: String,
  private val connectionData: SpaceWorkspaceMetadata,
  private val params: SpaceWorkspaceParams,
  private val windowId: Long?,
  private val shipDescriptorFromSpace: ShipDescriptor,
  private val shipId: ShipId,
  private val host: SpaceShipsHost,
  private val cc: suspend CoroutineScope.(ShipHandle) -> Unit,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // Needs a ShipScope in the coroutine context, or the !! throws NullPointerException; the
    // session is always requested writable through readOnly = false.
    withShip(
      coroutineContext[ShipScope]!!,
      shipDescriptorFromSpace,
      ConnectToRemoteWorkspace.type,
      ConnectToRemoteWorkspace.serializer(),
      ConnectToRemoteWorkspace.Lobby(
        lobbyAddress = lobbyAddress,
        jwkThumbprint = connectionData.jwkThumbprint,
        workspaceId = params.workspaceId,
        readOnly = false,
        params = buildMap {
          // Adds the space id and the host's space instance to the lobby request's params map
          // under these two keys.
          put("spaceId", params.spaceId)
          put("spaceInstance", host.spaceInstance)
        }),
      // reuse the given window only if it could still be marked as reused
      TransientShipParameters.empty().withWindowIdToReuse(windowId?.tryMarkWindowReused()),
      shipId,
      SpaceShipsHostLaunchShipClosure2x4x3(cc)
    )
  }
}

/*
 * Builds a ShipDescriptor from the lobby session; the attempt number appears only in the log line.
 */
package fleet.plugins.space

import fleet.dock.api.ShipDescriptor
import fleet.dock.connectors.shipDescriptorFromLobby
import fleet.kernel.change
import fleet.net.requireHttpClient
import fleet.rpc.relay.jwt.JWKThumbprint

import kotlinx.coroutines.CoroutineScope

internal class SpaceShipsHostLaunchShipShipDescriptorFromSpaceClosure2x1(
  private val connectionData: SpaceWorkspaceMetadata,
  private val lobbyAddress: String,
  private val params: SpaceWorkspaceParams,
) : suspend (CoroutineScope, Int) -> ShipDescriptor {
  override suspend fun invoke(scope: CoroutineScope, attempt: Int): ShipDescriptor {
    logger.info {
      "acquiring ship descriptor from lobby session. attempt: $attempt"
    }
    // Runs a kernel change carrying the params before the lobby request, so if it throws, no
    // descriptor is fetched. The request then uses requireHttpClient and the metadata's
    // thumbprint.
    change(SpaceShipsHostLaunchShipShipDescriptorFromSpaceClosure2x1x2(params))
    return shipDescriptorFromLobby(
      requireHttpClient(),
      JWKThumbprint(connectionData.jwkThumbprint),
      lobbyAddress
    )
  }
}

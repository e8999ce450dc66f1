/*
 * Fetches a workspace's connection data through the account's API by space id and decodes the
 * returned string into SpaceWorkspaceMetadata with defaultJson.
 */
package fleet.plugins.space

import circlet.rd.api.impl.fleetWorkspaceService

import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope

internal class SpaceShipsHostLaunchShipConnectionDataClosure2x1(
  private val spaceAccount: SpaceAccount,
  private val params: SpaceWorkspaceParams,
) : suspend (CoroutineScope) -> SpaceWorkspaceMetadata {
  override suspend fun invoke(scope: CoroutineScope): SpaceWorkspaceMetadata {
    return spaceAccount.api().let { proxy ->
      proxy
        .fleetWorkspaceService().getConnectionData(params.spaceId)
        .let { connectionData ->
          checkNotNull(connectionData) { "No connection data even though the workspace is activated" }
        }
        .let {
          // A null response and any decoding failure both surface as IllegalStateException; for a
          // decoding failure, the original error is kept as the cause.
          try {
            defaultJson.decodeFromString(SpaceWorkspaceMetadata.serializer(), it)
          }
          catch (ex: Throwable) {
            throw IllegalStateException("Incompatible data received from remote workspace", ex)
          }
        }
    }
  }
}

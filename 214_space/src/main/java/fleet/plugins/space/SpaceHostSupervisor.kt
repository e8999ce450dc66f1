/*
 * Adapts a CodeCanvas connection to the ship supervisor framework. `unpack` splits stored ship
 * params into a host id (the authorization's instance), host params carrying the authorization,
 * and workspace params. `supervise` first handles the authorization. An auth code is exchanged
 * over HTTP, and any refresh token is saved in the keychain under a key built from the instance.
 * After that, control passes to `hostShips` with a `SpaceShipsHost` for the host id.
 */
package fleet.plugins.space

import fleet.common.oauth.OAuthResult
import fleet.dock.api.KeychainApi
import fleet.frontend.icons.IconKeys
import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.net.requireHttpClient
import fleet.supervisor.api.NewConnectionRenderer
import fleet.supervisor.api.ShipHostSupervisor
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.api.SupervisorParams
import fleet.supervisor.api.SupervisorPriority
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.builtins.serializer
import elnovia.model.ThemeKey

internal class SpaceHostSupervisor : ShipHostSupervisor<SpaceShipParams, String, SpaceHostParams, SpaceWorkspaceParams> {
  override val key: SupervisorKey = spaceSupervisorKey
  override val name = "CodeCanvas"
  override val icon: ThemeKey<String> = IconKeys.CodeCanvas
  override val supervisorParamsSerializer = SpaceShipParams.serializer()
  override val hostIdSerializer = String.serializer()
  override val hostParamsSerializer = SpaceHostParams.serializer()
  override val shipParamsSerializer = SpaceWorkspaceParams.serializer()
  override val canOpenDirectories = false
  override val priority = SupervisorPriority.CodeCanvas
  override val newConnectionRenderer: NewConnectionRenderer<String, SpaceHostParams> = SpaceNewConnection

  /**
   * Two stored ships whose authorizations name the same instance get the same host id.
   */
  override fun unpack(params: SpaceShipParams): SupervisorParams<String, SpaceHostParams, SpaceWorkspaceParams> {
    val authorization = params.authorization
    return SupervisorParams(
      hostId = authorization.spaceInstance,
      hostParams = SpaceHostParams(authorization),
      shipParams = SpaceWorkspaceParams(
        spaceId = params.spaceId,
        workspaceId = params.workspaceId
      )
    )
  }

  /**
   * The label shown is the instance string itself.
   */
  override fun displayName(hostId: String, hostParams: SpaceHostParams): String {
    return hostId
  }

  override suspend fun SuperviseHostScope.supervise(
    hostId: String,
    hostParams: Query<SpaceHostParams>,
    hostShips: suspend (CoroutineScope, ShipsHost<SpaceWorkspaceParams>) -> Unit,
  ) {
    coroutineScope {
      // The authorization is read once, before any ships are hosted.
      when (val authorization =  hostParams.first().auth) {
        is CodeCanvasAuthorization.AuthCode -> {
          val httpClient = requireHttpClient().httpClient()
          // The `!!` throws if no `KeychainApi` is in the coroutine context.
          val keychainApi = kotlin.coroutines.coroutineContext[KeychainApi]!!
          val response =
            signIntoSpace(
              httpClient,
              authorization.spaceInstance,
              authorization.authCode,
            )
          when (response) {
            is OAuthResult.Success -> {
              val refreshToken = response.token.refreshToken
              // Only the refresh token is persisted here; without one, nothing is written.
              if (refreshToken != null) {
                keychainApi.setPassword(keychainKey(authorization.spaceInstance), refreshToken)
              }
            }
            is OAuthResult.Error -> {
              // A failed exchange is only logged, and supervision still continues to `hostShips`
              // below.
              logger.error { "CodeCanvas auth failed for $hostId: ${response.error.description}" }
            }
          }
        }
        // A provided token needs no exchange here.
        is CodeCanvasAuthorization.Provided -> {}
      }

      // Inside `coroutineScope`, `supervise` returns only after `hostShips` and any coroutines it
      // launches in this scope complete.
      hostShips(this, SpaceShipsHost(hostId))
    }
  }
}

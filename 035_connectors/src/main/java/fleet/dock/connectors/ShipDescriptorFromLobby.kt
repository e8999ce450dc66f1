package fleet.dock.connectors

import fleet.dock.api.ShipDescriptor
import fleet.net.HttpClientApi
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.jwt.JWKThumbprint
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/**
 * The ship descriptor that the workspace published with its session [session] at the lobby [lobbyAddress] (the
 * "shipBundleDescriptor" of the session's info); null when the lobby knows no such session or the session carries
 * no descriptor.
 */
suspend fun HttpClientApi.shipDescriptorFromLobby(session: JWKThumbprint, lobbyAddress: LobbyAddress): ShipDescriptor? {
  val response = httpClient().get(lobbyAddress.fleetSessionUrl(session.value))
  if (!response.status.isSuccess()) return null
  val fleetSession = Json.parseToJsonElement(response.bodyAsText()) as? JsonObject ?: return null
  val sessionInfo = fleetSession["sessionInfo"]?.jsonObject ?: fleetSession
  val descriptor = sessionInfo["shipBundleDescriptor"] ?: return null
  return Json.decodeFromJsonElement(ShipPluginDescriptorSerializer(), descriptor)
}

/**
 * The ship descriptor of the session [session] at the lobby whose url is [lobbyAddress], asked with [client]; fails
 * while the lobby has none for the session yet, so that callers retry.
 */
suspend fun shipDescriptorFromLobby(client: HttpClientApi, session: JWKThumbprint, lobbyAddress: String): ShipDescriptor =
  checkNotNull(client.shipDescriptorFromLobby(session, LobbyAddress(lobbyAddress))) {
    "the lobby at $lobbyAddress has no ship descriptor for the session ${session.value}"
  }

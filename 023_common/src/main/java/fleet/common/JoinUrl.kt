/*
 * Builds and reads the join links for a shared workspace session. workspaceUrl joins version,
 * workspaceId, session and, for any lobby other than the production one, a URL-encoded lobby into
 * a query string on fleet.jetbrains.com. parseJoinReference reads workspaceId, session and lobby
 * back into JoinUrlData and ignores version. It returns null on any failure.
 */
package fleet.common

import fleet.api.WorkspaceId
import fleet.dock.api.ShipVersion
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.productionLobbyAddress
import fleet.rpc.relay.jwt.JWKThumbprint
import fleet.util.UID
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

private const val FLEET_JETBRAINS_COM = "https://fleet.jetbrains.com"

fun workspaceUrl(
  workspaceId: WorkspaceId,
  version: ShipVersion,
  session: JWKThumbprint,
  lobbyAddress: LobbyAddress
): String =
  "$FLEET_JETBRAINS_COM/?".plus(
    listOf("version=${version.version}",
           "workspaceId=${workspaceId.uid}",
           "session=${session.value}",
           // the production lobby is the default and is left out of the url
           lobbyAddress.takeIf { it != productionLobbyAddress }?.let { "lobby=${URLEncoder.encode(it.url, StandardCharsets.UTF_8.toString())}" })
      .filterNotNull()
      .joinToString("&")
  )

fun parseJoinReference(url: String): JoinUrlData? =
  runCatching {
    // A malformed URL makes URI.create throw, which runCatching turns into null. A URL without a
    // query gives an empty string.
    val queryString = URI.create(url).query.orEmpty().substringBefore('#')
    // Each pair splits at its first '=', so "lobby=a=b" gives key lobby with value "a=b", and
    // "flag" gives value "". A repeated key keeps its last value.
    val params = queryString.split('&').associate { it.substringBefore('=') to it.substringAfter('=', "") }
    // A missing workspaceId or session reaches error(), and runCatching turns that into null. A
    // missing lobby falls back to the production lobby.
    JoinUrlData(
      workspaceId = params["workspaceId"]?.let { WorkspaceId(UID.fromString(it)) } ?: error("failed to parse workspaceId"),
      session = params["session"]?.let { JWKThumbprint(it) } ?: error("failed to parse session"),
      lobbyAddress = params["lobby"]?.let { LobbyAddress(it) } ?: productionLobbyAddress
    )
  }.getOrNull()

/*
 * Wraps a base URL as a serializable inline value and builds session start, end and lookup URLs by
 * appending a path and session query.
 */
package fleet.rpc.relay

import kotlin.jvm.JvmInline
import kotlinx.serialization.Serializable

@JvmInline
@Serializable
value class LobbyAddress(
  val url: String
) {
  companion object

  fun startSessionUrl(sessionId: String): String =
    "$url/startFleetSession?session=$sessionId"

  fun endSessionUrl(sessionId: String): String =
    "$url/endFleetSession?session=$sessionId"

  fun fleetSessionUrl(sessionId: String): String =
    "$url/getFleetSession?session=$sessionId"

  /**
   * Returns a new address built from the transformed URL; this one stays unchanged.
   */
  suspend fun map(mapper: suspend (String) -> String): LobbyAddress {
    return LobbyAddress(mapper(url))
  }
}

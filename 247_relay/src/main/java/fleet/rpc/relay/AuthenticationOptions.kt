/*
 * Holds authentication options as a serializable map from string keys to arbitrary JSON values.
 */
package fleet.rpc.relay

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AuthenticationOptions(
  val options: Map<String, JsonElement>,
)

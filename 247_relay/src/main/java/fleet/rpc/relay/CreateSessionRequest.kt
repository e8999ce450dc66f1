/*
 * A serializable request pairing a JWS auth token with free-form JSON session details.
 */
package fleet.rpc.relay

import fleet.rpc.relay.jwt.JWS
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
private data class CreateSessionRequest(val authToken: JWS, val sessionInfo: JsonElement)

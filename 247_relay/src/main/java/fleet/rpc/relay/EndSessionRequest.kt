/*
 * Serializable private request body that wraps a single JWS value as authToken.
 */
package fleet.rpc.relay

import fleet.rpc.relay.jwt.JWS
import kotlinx.serialization.Serializable

@Serializable
private data class EndSessionRequest(val authToken: JWS)

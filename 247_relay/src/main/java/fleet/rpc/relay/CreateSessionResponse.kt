/*
 * A serializable reply carrying an expiry in milliseconds and the relay's details.
 */
package fleet.rpc.relay

import kotlinx.serialization.Serializable

@Serializable
data class CreateSessionResponse(val expiresInMS: Long, val relayInfo: RelayInfo)

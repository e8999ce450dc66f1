/*
 * Serializable wrapper that holds one fingerprint string as value.
 */
package fleet.rpc.relay

import kotlinx.serialization.Serializable

@Serializable
data class Fingerprint(val value: String)

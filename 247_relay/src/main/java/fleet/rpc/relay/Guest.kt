/*
 * Serializable pair of a readable name and a code string.
 */
package fleet.rpc.relay

import kotlinx.serialization.Serializable

@Serializable data class Guest(val readableName: String, val code: String)

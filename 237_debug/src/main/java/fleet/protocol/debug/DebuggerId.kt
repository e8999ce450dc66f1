/*
 * Serializable wrapper that holds a debugger's identifier as one string.
 */
package fleet.protocol.debug

import kotlinx.serialization.Serializable

@Serializable
data class DebuggerId(val id: String)

/*
 * Serializable data class around one UID, which it uses for equality and hashing.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugSessionId(val id: UID)

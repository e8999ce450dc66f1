/*
 * Serializable value type that wraps one UID as a stack identifier.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugStackId(
  val id: UID,
)

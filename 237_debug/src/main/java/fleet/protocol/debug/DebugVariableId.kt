/*
 * Serializable data wrapper around one UID; equality and hashing follow that id.
 */
package fleet.protocol.debug

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class DebugVariableId(val id: UID) {
  companion object
}

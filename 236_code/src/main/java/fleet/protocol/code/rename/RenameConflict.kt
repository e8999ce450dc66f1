/*
 * Serializable pair of a usage and text describing its rename conflict.
 */
package fleet.protocol.code.rename

import fleet.protocol.code.navigation.Usage
import kotlinx.serialization.Serializable

@Serializable
data class RenameConflict(
  val usage: Usage,
  val conflictText: String,
)

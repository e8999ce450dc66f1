/*
 * A serializable value type whose only field is the UID id.
 */
package fleet.mercury.protocol

import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
data class MercuryDebugConfiguration(
  val id: UID,
)

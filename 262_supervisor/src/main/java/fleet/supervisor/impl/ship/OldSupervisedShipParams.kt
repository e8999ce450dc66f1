package fleet.supervisor.impl.ship

import fleet.util.openmap.SerializedValue
import kotlinx.serialization.Serializable

/**
 * The params a supervisor ship was launched with in the old form that recent ships may still carry: the
 * supervisor's bundle and key, its combined params serialized, and the host id.
 */
@Serializable
internal data class OldSupervisedShipParams(
  val supervisorBundle: String,
  val supervisorKey: String,
  val supervisorParams: String,
  val hostId: SerializedValue,
)

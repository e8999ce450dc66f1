package fleet.rpc.client

import fleet.util.UID
import kotlinx.serialization.Serializable

/** Names one client (one frontend) of a workspace. */
@Serializable
data class ClientId(val uid: UID) {
  override fun toString(): String = uid.id
}

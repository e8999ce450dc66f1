package fleet.java.protocol

import kotlinx.serialization.Serializable

/** Error side of the RpcResults of the JPS api; [message] says what failed. */
@Serializable
data class JpsError(val message: String) {
  override fun toString(): String = message
}

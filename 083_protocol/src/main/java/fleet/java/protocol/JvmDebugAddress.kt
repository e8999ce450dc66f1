/*
 * Serializable debug address made of an optional HostId, written through HostIdSerializer, an
 * optional plain host string, and a required port.
 */
package fleet.java.protocol

import fleet.api.HostId
import fleet.api.HostIdSerializer
import kotlinx.serialization.Serializable

@Serializable
data class JvmDebugAddress(
  @Serializable(HostIdSerializer::class)
  val hostId: HostId?,
  val host: String?,
  val port: Int
) {
  /**
   * hostId wins over host when both are set, so a port of 5005 prints as hostId:5005.
   */
  override fun toString(): String = if (hostId != null) "$hostId:$port" else "$host:$port"
}

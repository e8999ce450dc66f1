/*
 * Serializable value pairing a host identifier with a port number.
 */
package fleet.go.protocol

import fleet.api.HostId
import kotlinx.serialization.Serializable

@Serializable
data class GoDebuggerAddress(val hostId: HostId,
                             val port: Int) {
  companion object
}

/*
 * Serializable daemon states carried by the subscribeToDaemon Flow in RPC replies.
 */
package fleet.protocol.code.daemon

import kotlinx.serialization.Serializable

@Serializable
enum class DaemonStatus {
  ANALYZING,
  UPDATE
}

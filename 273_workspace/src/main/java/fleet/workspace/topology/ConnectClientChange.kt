package fleet.workspace.topology

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.SocketId
import fleet.rpc.server.ActiveConnections

/**
 * The change that records a client connecting: the client entity of the update's route gets the update's
 * socket id, and a client seen for the first time gets a new entity (with no presentable name yet).
 */
internal object ConnectClientChange {
  fun apply(update: ActiveConnections.Update.Connected): (ChangeScope) -> Unit = { changeScope ->
    val socketId = SocketId.fromString(update.socketId)
    val existing = lookupOne(ClientConnectionEntity::route, update.route)
    if (existing != null) {
      // A client that reconnects keeps its entity; only the socket changes.
      existing.socketId = socketId
    }
    else {
      changeScope.ClientConnectionEntity(update.route, socketId, null)
    }
  }
}

package fleet.workspace.topology

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.topology.ProviderConnectionEntity
import fleet.common.topology.SocketId
import fleet.rpc.server.ActiveConnections

/**
 * The change that records a provider connecting: a new provider entity for the update's route and socket.
 * The entity goes away again when the provider disconnects.
 */
internal object ConnectProviderChange {
  fun apply(update: ActiveConnections.Update.Connected): (ChangeScope) -> Unit = { changeScope ->
    changeScope.ProviderConnectionEntity(update.route, SocketId.fromString(update.socketId))
  }
}

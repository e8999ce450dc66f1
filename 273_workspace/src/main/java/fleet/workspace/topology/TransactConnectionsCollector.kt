/*
 * Mirrors RPC connection updates into the database. Each Connected or Disconnected update is
 * dispatched on its endpoint kind and applied inside its own change transaction. Client
 * connections go through ConnectClientChange; on disconnect their entity is kept with the socket
 * id cleared. Provider connections go through ConnectProviderChange; on disconnect their entity is
 * deleted.
 */
package fleet.workspace.topology

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.topology.ClientConnectionEntity
import fleet.common.topology.ProviderConnectionEntity
import fleet.common.topology.SocketId
import fleet.kernel.change
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.EndpointKind
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.flow.FlowCollector

internal class TransactConnectionsCollector : FlowCollector<ActiveConnections.Update> {
  private companion object {
    val logger: KLogger = KLoggers.logger(TransactConnectionsCollector::class)
  }

  override suspend fun emit(update: ActiveConnections.Update) {
    when (update) {
      is ActiveConnections.Update.Connected -> {
        when (update.kind) {
          EndpointKind.Client -> {
            // ConnectClientChange.apply(update) returns a function, which is then invoked with the
            // change scope as its receiver.
            change { ConnectClientChange.apply(update).invoke(this) }
          }
          EndpointKind.Provider -> {
    
            logger.info { "Transacting ProviderConnectionEntity for $update" }
            change { ConnectProviderChange.apply(update).invoke(this) }
          }
        }
      }

      is ActiveConnections.Update.Disconnected -> {
        when (update.kind) {
          EndpointKind.Client -> {
            change {
              // the client entity is kept; only its socket id is cleared
              entityOnNonUniqueAttribute(ClientConnectionEntity.socketIdAttr,
                                         SocketId.fromString(update.socketId))?.let { clientTopologyEntry ->
                clientTopologyEntry[ClientConnectionEntity.socketIdAttr] = null
              }
            }
          }
          EndpointKind.Provider -> {
            logger.info { "Retracting ProviderConnectionEntity for $update" }
            change {
              // The provider entity is looked up by socket id; if none matches, the let is skipped
              // and nothing is deleted.
              entity(ProviderConnectionEntity.socketIdAttr,
                     SocketId.fromString(update.socketId))?.let { entry ->
                delete(entry)
              }
            }
          }
        }
      }
    }
  }
}

package fleet.frontend.connection

import fleet.kernel.change
import fleet.rpc.client.IRpcClient
import fleet.rpc.core.ConnectionStatus
import kotlinx.coroutines.flow.FlowCollector

// Writes each client connection status into the database.
internal object ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x2x1 : FlowCollector<ConnectionStatus<IRpcClient>> {
  override suspend fun emit(value: ConnectionStatus<IRpcClient>) {
    change { ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x2x1x1(value)(this) }
  }
}

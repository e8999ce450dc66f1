package fleet.frontend.connection

import fleet.rpc.client.IRpcClient
import fleet.rpc.core.ConnectionStatus
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy

// Logs each change of the kind of the client connection status (connecting, connected, disconnected).
internal class ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x1(
  private val connectionStatus: StateFlow<ConnectionStatus<IRpcClient>>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val log = KLoggers.logger(ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x1::class)
    connectionStatus.distinctUntilChangedBy { it::class }.collect { status ->
      when (status) {
        is ConnectionStatus.TemporarilyDisconnected -> log.info(status.reason, "client connection lost")
        else -> log.info("client connection status: ${status::class.simpleName}")
      }
    }
  }
}

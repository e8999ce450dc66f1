package fleet.frontend.connection

import fleet.rpc.client.IRpcClient
import fleet.rpc.core.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// Runs the status listener and the status collector side by side in the given scope.
internal class ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1(
  private val connectionStatus: StateFlow<ConnectionStatus<IRpcClient>>
) : suspend (CoroutineScope) -> Unit {
  /**
   * The two coroutines run concurrently; launching both returns immediately, and their lifetime is
   * bound to the scope passed in.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    scope.launch(block = ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x1(connectionStatus))
    scope.launch {
      // A StateFlow never completes, so this collector runs until the scope is cancelled.
      connectionStatus.collect(ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x2x1)
    }
  }
}

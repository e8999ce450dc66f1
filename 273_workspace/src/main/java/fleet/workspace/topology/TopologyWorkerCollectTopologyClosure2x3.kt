/*
 * Suspend closure that keeps an ActiveConnections instance and passes it to transactConnections on
 * each call; the scope argument is unused.
 */
package fleet.workspace.topology

import fleet.rpc.server.ActiveConnections
import kotlinx.coroutines.CoroutineScope

internal class TopologyWorkerCollectTopologyClosure2x3(private val activeConnections: ActiveConnections) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    transactConnections(activeConnections)
  }
}

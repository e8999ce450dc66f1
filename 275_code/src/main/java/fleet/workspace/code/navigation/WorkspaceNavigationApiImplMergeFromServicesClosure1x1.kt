/*
 * Invoked with a coroutine scope, it launches one coroutine per service, each built by
 * WorkspaceNavigationApiImplMergeFromServicesClosure1x1x1 from the same deferred flag, block and
 * producer scope.
 */
package fleet.workspace.code.navigation

import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.launch

// Starts one child coroutine per service inside the supervisor scope.
internal class WorkspaceNavigationApiImplMergeFromServicesClosure1x1<S : RemoteApi<*>, T>(
  private val services: Collection<Service<S>>,
  private val hasIndexingService: CompletableDeferred<Boolean>,
  private val block: suspend ProducerScope<T>.(S) -> Unit,
  private val channelFlow: ProducerScope<T>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // An empty collection launches nothing, and invoke returns without waiting, leaving the
    // launched coroutines to the given scope.
    for (s in services) {
      scope.launch(block = WorkspaceNavigationApiImplMergeFromServicesClosure1x1x1(hasIndexingService, s, block, channelFlow))
    }
  }
}

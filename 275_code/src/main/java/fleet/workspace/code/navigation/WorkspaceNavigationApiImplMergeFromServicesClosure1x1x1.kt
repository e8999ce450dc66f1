/*
 * Runs a caller-supplied block against one service's API, sending into a shared channel-flow
 * producer, and completes a deferred with true if the service reports it is not ready.
 */
package fleet.workspace.code.navigation

import com.jetbrains.rhizomedb.exists

import fleet.common.topology.Service
import fleet.rpc.RemoteApi
import fleet.rpc.client.RpcServiceNotReady
import fleet.rpc.core.retry

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class WorkspaceNavigationApiImplMergeFromServicesClosure1x1x1<S : RemoteApi<*>, T>(
  private val hasIndexingService: CompletableDeferred<Boolean>,
  private val s: Service<S>,
  private val block: suspend ProducerScope<T>.(S) -> Unit,
  private val channelFlowScope: ProducerScope<T>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      retry {
        // Calls the block only while the service's provider entity exists.
        if (s.provider.exists()) {
          // Runs the block in the captured outer producer scope, not the scope passed to invoke.
          block(channelFlowScope, s.api)
        }
      }
    }
    catch (e: RpcServiceNotReady) {
      // a service that is not ready yet marks the result as having an indexing service
      hasIndexingService.complete(true)
    }
  }
}

/*
 * Adapts a continuation-style callback into FSD serving on the local RPC engine's address.
 * Invoking it first awaits the shared instance and then the local address. It passes the fixed
 * local route and host id, so repeated invocations reuse one route.
 */
package fleet.ship

import fleet.api.HostId
import fleet.util.UID
import fleet.util.async.Consumed
import fleet.workspace.SharedFsdInstance
import fleet.workspace.withFsdInstanceServing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Serves the shared FSD instance on the local RPC address under the local route.
internal class LocalFsdWithLocalFsdClosure2x1x2x1(
  private val sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>,
  private val localRpcEngine: LocalRpcEngine,
  private val localHostId: HostId,
  private val localFsdRoute: UID,
) : suspend (CoroutineScope, suspend (Unit) -> Consumed) -> Consumed {
  /**
   * The kernel is set to close when serving ends, and the serving is labelled for profiling. cc
   * only runs through the wrapper passed as function, and p1 is not used.
   */
  override suspend fun invoke(p1: CoroutineScope, cc: suspend (Unit) -> Consumed): Consumed =
    withFsdInstanceServing(
      sharedFsdInstance = sharedFsdInstanceDeferred.await(),
      rpcConnect = localRpcEngine.realAddress.await(),
      myHostId = localHostId,
      fsdRouteUID = localFsdRoute,
      closeKernelOnTermination = true,
      profilingSourceId = "fsdaemon(local)",
      function = LocalFsdWithLocalFsdClosure2x1x2x1x1(cc),
    )
}

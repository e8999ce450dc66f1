/*
 * Starts a local rpc engine and passes the shared fsd instance deferred, the local host id, a
 * fresh route and body to the closure that runs inside it, logging before and after.
 */
package fleet.ship

import fleet.api.HostId
import fleet.rpc.core.Serialization
import fleet.util.UID
import fleet.workspace.SharedFsdInstance
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

// Runs the local rpc engine for the shared fsd instance and hands the resulting LocalFsd to body.
internal class LocalFsdWithLocalFsdClosure2x1(
  private val localHostId: HostId,
  private val body: suspend CoroutineScope.(LocalFsd) -> Unit,
) : suspend (CoroutineScope, Deferred<SharedFsdInstance>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, sharedFsdInstanceDeferred: Deferred<SharedFsdInstance>) {
    LocalFsd.logger.debug("starting local rpc engine")
    // The !! throws if the calling coroutine context carries no Serialization element, so callers
    // must install one first.
    val serialization: Serialization = scope.coroutineContext[Serialization]!!
    val localFsdRoute = UID.random()
    withLocalRpcEngine(
      LocalFsdWithLocalFsdClosure2x1x1(serialization),
      0,
      LocalFsdWithLocalFsdClosure2x1x2(
        sharedFsdInstanceDeferred,
        localHostId,
        localFsdRoute,
        body,
      ),
    )
    LocalFsd.logger.debug("local rpc engine stopped")
  }
}

/*
 * Serves a shared fsd instance through a local rpc engine, then hands the body a LocalFsd built on
 * that engine. Before serving starts, invoke awaits both the instance and the engine's real
 * address, and it runs the body only inside the resource's use.
 */
package fleet.ship

import fleet.api.HostId
import fleet.util.UID
import fleet.util.async.async
import fleet.util.async.resource
import fleet.workspace.SharedFsdInstance
import fleet.workspace.withFsdInstanceServing
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class LocalFsdWithLocalFsdClosure2x1x2(private val sharedFsdInstanceDeferred: Deferred<out SharedFsdInstance>,
                                                private val localHostId: HostId,
                                                private val localFsdRoute: UID,
                                                private val body: suspend CoroutineScope.(LocalFsd) -> Unit)
  : suspend (CoroutineScope, LocalRpcEngine) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, localRpcEngine: LocalRpcEngine) {
    // keeps the fsd instance served through the local rpc engine while the resource is in use
    val resourceHandle = resource { cc ->
      withFsdInstanceServing(
        sharedFsdInstance = sharedFsdInstanceDeferred.await(),
        realAddress = localRpcEngine.realAddress.await(),
        hostId = localHostId,
        route = localFsdRoute,
        nonTransient = true) {
        // The continuation is called from inside the serving block, so serving stays open for as
        // long as the resource's consumer runs.
        cc(Unit)
      }
    }.async()
    resourceHandle.use {
      LocalFsd.logger.info { "Local rpc engine started with route $localFsdRoute" }
      // LocalFsd receives the deferred itself rather than its awaited value.
      val fsd = LocalFsd(localRpcEngine, localFsdRoute, localHostId, sharedFsdInstanceDeferred)
      body(fsd)
    }
  }
}

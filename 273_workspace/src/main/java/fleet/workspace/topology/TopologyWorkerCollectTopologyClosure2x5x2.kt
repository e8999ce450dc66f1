/*
 * Suspend closure run for each new external connection. It cancels any pending endpoint removal
 * for the route, schedules a delayed removal for when the connection entity is disposed, and then
 * runs collectTopology inside durable. The shared timeoutJobs map, keyed by route, links
 * successive connections on one route, so a reconnect cancels the removal an earlier disconnect
 * scheduled.
 */
package fleet.workspace.topology

import com.jetbrains.rhizomedb.entity
import fleet.common.topology.ProviderConnectionEntity
import fleet.common.topology.TopologyEndpointEntity
import fleet.common.topology.connected
import fleet.kernel.change
import fleet.rpc.client.durable
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.workspace.onDispose
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.time.Duration.Companion.minutes

internal class TopologyWorkerCollectTopologyClosure2x5x2(
  private val timeoutJobs: ConcurrentHashMap<UID, Job>,
  private val connectionRoute: UID,
  private val connection: ProviderConnectionEntity,
  private val scope: CoroutineScope,
  private val proxy: ServiceProxy,
  private val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
) : suspend (CoroutineScope) -> Unit {
  private val logger: KLogger = KLoggers.logger(TopologyWorkerCollectTopologyClosure2x5x2::class)

  override suspend fun invoke(coroutineScope: CoroutineScope) {
    logger.info { "Got new connection for external route $connectionRoute" }
    // Cancels a removal scheduled by an earlier disconnect and waits for it to finish, so a quick
    // reconnect keeps its endpoint.
    timeoutJobs.remove(connectionRoute)?.cancelAndJoin()
    connection.onDispose {
      logger.info { "ConnectionEntity for route $connectionRoute was deleted, registering cleanup task" }
      // computeIfAbsent keeps at most one pending removal per route; the job runs in the captured
      // scope, not in the invocation's scope.
      timeoutJobs.computeIfAbsent(connectionRoute) {
        // Remove the endpoint unless it has reconnected before the timeout expires
        scope.launch {
          val timeout = 2.minutes
          delay(timeout)
          logger.info { "Timeout($timeout) for route $connectionRoute has expired, deleting corresponding ServiceProvider" }
          // The endpoint is looked up inside change, so if it is already gone nothing is deleted.
          change {
            entity(TopologyEndpointEntity.routeAttr, connectionRoute)?.let { endpoint ->
              if (!endpoint.connected) {
                delete(endpoint)
              }
            }
          }
        }
      }
    }

    // The disposal hook is registered before this call, so it is already in place while topology
    // is being collected.
    durable { collectTopology(2, proxy, invocationHandlerFactory, connectionRoute) }
  }
}

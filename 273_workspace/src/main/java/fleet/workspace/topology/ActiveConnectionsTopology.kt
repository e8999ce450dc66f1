package fleet.workspace.topology

import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.lookupOne
import fleet.common.topology.ProviderConnectionEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.rpc.client.durable
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.EndpointKind
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Follows the providers that connect to this process: while a provider route is connected it has a
 * [ProviderConnectionEntity] and one job that mirrors its topology (partition 2); both go away when it
 * disconnects. Runs until cancelled.
 */
suspend fun collectTopology(
  activeConnections: ActiveConnections,
  invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  serviceProxy: ServiceProxy,
): Unit = coroutineScope {
  val jobs = HashMap<UID, Job>()
  activeConnections.updates.collect { update ->
    val route = update.route
    when (update) {
      is ActiveConnections.Update.Connected -> if (update.kind == EndpointKind.Provider && route !in jobs) {
        change { shared { ProviderConnectionEntity(route, UID.random()) } }
        jobs[route] = launch { durable { collectTopology(2, serviceProxy, invocationHandlerFactory, route) } }
      }
      is ActiveConnections.Update.Disconnected -> if (update.kind == EndpointKind.Provider) {
        jobs.remove(route)?.cancel()
        change { shared { lookupOne(ProviderConnectionEntity::route, route)?.let { delete(it) } } }
      }
    }
  }
}

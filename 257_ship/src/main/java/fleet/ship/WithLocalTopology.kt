package fleet.ship

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.util.UID
import fleet.util.async.use
import fleet.workspace.topology.collectTopology
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Runs body under the local topology of [localFsdRoute], while the topology of the providers that
 * connect through [activeConnections] is followed beside it.
 */
suspend fun withLocalTopology(
  serviceProxy: ServiceProxy,
  invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  localFsdRoute: UID,
  activeConnections: ActiveConnections,
  body: suspend CoroutineScope.() -> Unit,
) {
  supervisorScope {
    launch { collectTopology(activeConnections, invocationHandlerFactory, serviceProxy) }.use {
      withLocalTopology(localFsdRoute, serviceProxy, invocationHandlerFactory, body)
    }
  }
}

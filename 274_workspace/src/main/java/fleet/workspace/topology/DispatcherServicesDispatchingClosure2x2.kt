/*
 * Serves RPC for one topology endpoint when invoked as a suspend function. It hands the endpoint's
 * route to the request dispatcher along with a serialization-based closure, a service locator for
 * that route, and both middlewares combined.
 */
package fleet.workspace.topology

import fleet.common.topology.TopologyEndpointEntity
import fleet.rpc.core.Serialization
import fleet.rpc.server.RequestDispatcher
import fleet.rpc.server.plus
import fleet.rpc.server.serveRpc
import fleet.workspace.ServiceCausalityRpcExecutorMiddleware
import fleet.workspace.user.UserInjectorRpcExecutorMiddleware
import kotlinx.coroutines.CoroutineScope

internal class DispatcherServicesDispatchingClosure2x2(private val requestDispatcher: RequestDispatcher,
                                                       private val serialization: Serialization)
  : suspend (CoroutineScope, TopologyEndpointEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, topologyEndpoint: TopologyEndpointEntity) {
    // The route is read once so that serving and service lookup use the same route.
    val route = topologyEndpoint.route
    requestDispatcher.serveRpc(
      route,
      DispatcherServicesDispatchingClosure2x2x1(serialization),
      WorkspaceServiceLocator(route),
      ServiceCausalityRpcExecutorMiddleware + UserInjectorRpcExecutorMiddleware,
    )
  }
}

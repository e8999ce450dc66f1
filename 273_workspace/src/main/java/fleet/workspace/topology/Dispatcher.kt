/*
 * Serves RPC for each topology endpoint that carries a dispatch marker, starting one serveRpc per
 * endpoint on that endpoint's route. Service lookups chain a workspace locator with the bridge
 * locator for the same endpoint.
 */
package fleet.workspace.topology

import fleet.common.topology.impl.DispatchMarker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.map
import fleet.rpc.core.Serialization
import fleet.rpc.server.RequestDispatcher
import fleet.rpc.server.plus
import fleet.rpc.server.serveRpc
import fleet.rpc.server.then
import fleet.tracing.spannedScope
import fleet.workspace.ServiceCausalityRpcExecutorMiddleware
import fleet.workspace.user.UserInjectorRpcExecutorMiddleware

suspend fun servicesDispatching(serialization: Serialization, requestDispatcher: RequestDispatcher) = spannedScope("servicesDispatching") {
  each(DispatchMarker).map { it.topologyEndpoint }.launchOnEach { topologyEndpoint ->
    val route = topologyEndpoint.route

    // Every endpoint receives the same serialization instance, through a lambda that returns the
    // one passed in.
    serveRpc(
      requestDispatcher,
      route,
      { serialization },
      WorkspaceServiceLocator(route).then(
        BridgeServiceLocator(topologyEndpoint)
      ),
      ServiceCausalityRpcExecutorMiddleware + UserInjectorRpcExecutorMiddleware
    )
  }
}

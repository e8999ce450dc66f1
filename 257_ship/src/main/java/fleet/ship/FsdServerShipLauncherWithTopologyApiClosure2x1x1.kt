/*
 * Serves the topology API over RPC on the local connection's request dispatcher. When invoked, it
 * registers one service, keyed by TOPOLOGY_SERVICE_ID, whose implementation answers subscriptions
 * from the shared topology state flow. Calls pass through the causality and user-injector
 * middlewares, which are combined with plus.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.api.topology.TOPOLOGY_SERVICE_ID
import fleet.api.topology.TopologyApi
import fleet.dock.connectors.FsdServerParams
import fleet.rpc.core.Serialization
import fleet.rpc.remoteApiDescriptor
import fleet.rpc.server.MapServiceLocator
import fleet.rpc.server.ServiceImplementation
import fleet.rpc.server.plus
import fleet.rpc.server.serveRpc
import fleet.util.UID
import fleet.workspace.ServiceCausalityRpcExecutorMiddleware
import fleet.workspace.user.UserInjectorRpcExecutorMiddleware

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

/**
 * Implements a suspend function of a scope, so it can be passed wherever such a lambda is
 * expected. The state flow maps each UID to that entry's providers.
 */
internal class FsdServerShipLauncherWithTopologyApiClosure2x1x1(
  private val localConnection: LocalConnection,
  private val serialization: Serialization,
  private val topologyFlow: StateFlow<Map<UID, Map<ProviderId, Provider>>>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope argument is not used here, and invoke returns only once serveRpc returns.
    localConnection.requestDispatcher.serveRpc(route = FsdServerParams.FSD_SERVER_ROUTE,
                                               requestResponseIo = FsdServerShipLauncherWithTopologyApiClosure2x1x1x1(serialization),
                                               serviceLocator = MapServiceLocator(mapOf(
                                                 TOPOLOGY_SERVICE_ID to ServiceImplementation(remoteApiDescriptor = remoteApiDescriptor<TopologyApi>(),
                                                                                              impl = TopologyApiImpl(
                                                                                                topologyFlow)),
                                               )),
                                               middleware = ServiceCausalityRpcExecutorMiddleware + UserInjectorRpcExecutorMiddleware)
  }
}

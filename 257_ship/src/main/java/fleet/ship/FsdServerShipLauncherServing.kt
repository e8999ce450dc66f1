package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.core.Serialization
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import fleet.util.async.use
import fleet.util.async.withSupervisor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

/** Runs [body] with a request dispatcher that counts its connections and a client that calls it in-process. */
internal suspend fun withServerRequestDispatcher(serialization: Serialization, body: suspend CoroutineScope.(LocalConnection) -> Unit) {
  val connections = ActiveConnections()
  val requestDispatcher = ServerRequestDispatcher(connections)
  withDirectRpcClient(
    requestDispatcher,
    FsdServerShipLauncherWithServerRequestDispatcherClosure2x1(serialization),
    RpcInterceptor,
    FsdServerShipLauncherWithServerRequestDispatcherClosure2x2(body, requestDispatcher, connections),
  )
}

/** Serves the topology of the providers connected to [localConnection] while [body] runs. */
internal suspend fun withTopologyApi(localConnection: LocalConnection, serialization: Serialization, body: suspend CoroutineScope.() -> Unit) {
  withTopologyFlow(localConnection, FsdServerShipLauncherWithTopologyApiClosure2x1(localConnection, serialization, body))
}

/**
 * Runs [body] with the providers of every connected provider endpoint by route; each route is
 * followed from its connection to its disconnection, and all of it stops when [body] returns.
 */
internal suspend fun withTopologyFlow(
  localConnection: LocalConnection,
  body: suspend CoroutineScope.(StateFlow<Map<UID, Map<ProviderId, Provider>>>) -> Unit,
) {
  val state = MutableStateFlow<Map<UID, Map<ProviderId, Provider>>>(emptyMap())
  val topologyJobs = mutableMapOf<UID, Job>()
  withSupervisor { routeSupervisor ->
    try {
      launch(block = FsdServerShipLauncherWithTopologyFlowClosure2x1(localConnection, topologyJobs, routeSupervisor, state))
        .use(FsdServerShipLauncherWithTopologyFlowClosure2x2(body, state))
    }
    finally {
      routeSupervisor.coroutineContext.cancelChildren()
    }
  }
}

/** The providers of the endpoint at [route], a full map on every change of its provider list. */
internal fun ServiceProxy.providerFlow(route: UID): Flow<Map<ProviderId, Provider>> = channelFlow {
  val endpointProxy = FsdServerShipLauncherProviderFlowEndpointProxyClosure1x1(this@providerFlow, route)()
  val endpointDescription = FsdServerShipLauncherProviderFlowEndpointDescriptionClosure1x1(endpointProxy)(this)
  val knownProviders = mutableMapOf<ProviderId, Provider>()
  val update = FsdServerShipLauncherProviderFlowClosure1x4(knownProviders, this, route, endpointProxy, endpointDescription)
  endpointProxy.providers().collect { update(it) }
}

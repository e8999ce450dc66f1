/*
 * Groups the parts of a local RPC setup: an address that completes later, a proxy invocation
 * handler factory, a service proxy and the active server connections.
 */
package fleet.ship

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.workspace.RealAddress
import kotlinx.coroutines.Deferred

data class LocalRpcEngine(
  val realAddress: Deferred<RealAddress>,
  val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  val serviceProxy: ServiceProxy,
  val activeConnections: ActiveConnections,
)

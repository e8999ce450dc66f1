package fleet.ship

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.server.ActiveConnections
import fleet.workspace.RealAddress
import kotlinx.coroutines.Deferred

/**
 * Groups the pieces of a local rpc engine; the real address is deferred because it may not be
 * resolved yet.
 */
data class LocalRpcEngine(
  val realAddress: Deferred<RealAddress>,
  val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  val serviceProxy: ServiceProxy,
  val activeConnections: ActiveConnections = ActiveConnections(),
)

/*
 * Packages one call to collectTopology as a suspending function value that takes a CoroutineScope,
 * so the call runs each time this object is invoked.
 */
package fleet.ship

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.UID
import fleet.workspace.topology.collectTopology
import kotlinx.coroutines.CoroutineScope

internal class LocalRpcEngineWithLocalTopologyClosure2x1x1(
  private val serviceProxy: ServiceProxy,
  private val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
  private val route: UID,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Passes the three constructor values through unchanged, with a fixed first argument of 3.
    collectTopology(3, serviceProxy, invocationHandlerFactory, route)
  }
}

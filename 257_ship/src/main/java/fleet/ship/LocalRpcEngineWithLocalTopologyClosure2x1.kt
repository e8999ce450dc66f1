/*
 * A suspend function object taking a coroutine scope; each call wraps its stored service proxy,
 * handler factory and route in a new LocalRpcEngineWithLocalTopologyClosure2x1x1 and passes it to
 * durable.
 */
package fleet.ship

import fleet.rpc.client.durable
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

// Runs the local topology block for the given route inside durable().
internal class LocalRpcEngineWithLocalTopologyClosure2x1(private val serviceProxy: ServiceProxy,
                                                         private val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
                                                         private val route: UID) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope argument is never read, so the caller's scope does not reach the inner object.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    durable(LocalRpcEngineWithLocalTopologyClosure2x1x1(serviceProxy, invocationHandlerFactory, route))
  }
}

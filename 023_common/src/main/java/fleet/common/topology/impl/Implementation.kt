package fleet.common.topology.impl

import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import kotlinx.coroutines.CoroutineScope

/**
 * How calls to a service are served here: by a live object of this process ([Instance]) or through
 * a client that forwards them ([Proxy]).
 */
sealed class Implementation {
  class Instance<T : RemoteApi<*>>(
    val impl: T,
    val remoteApiDescriptor: RemoteApiDescriptor<T>,
    val calleeScope: CoroutineScope,
  ) : Implementation()

  class Proxy(
    val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
    val serviceProxy: ServiceProxy,
  ) : Implementation()
}

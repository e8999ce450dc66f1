package fleet.common.topology.impl

import fleet.kernel.transactorOrNull
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.FleetClient
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.core.InstanceId
import kotlin.coroutines.coroutineContext

/**
 * A stub of the service [instanceId] at [route]: the live object when it runs in this process (for the calls of its
 * kernel), the forwarding client's stub when [impl] is a proxy, otherwise a stub that sends each call
 * through the rpc handlers of the calling coroutine ([setupRpcContext]), or else its [FleetClient].
 */
@Suppress("UNCHECKED_CAST")
fun <T : RemoteApi<*>> contextualRpcProxy(
  remoteApiDescriptor: RemoteApiDescriptor<T>,
  route: Any,
  instanceId: InstanceId,
  impl: Implementation?,
): T = when (impl) {
  // the live object serves the calls of its own kernel (and those that no rpc client reaches it from); another kernel of
  // this process calls it as a remote one does, so that it runs in its kernel ([Implementation.Instance.calleeScope])
  // after the changes the caller made
  is Implementation.Instance<*> -> stubs.getOrPut(listOf(remoteApiDescriptor, route, instanceId, impl)) {
    remoteApiDescriptor.clientStub { name, args ->
      val remote = coroutineContext.transactorOrNull !== impl.calleeScope.coroutineContext.transactorOrNull &&
                   (coroutineContext[RpcInvocationHandlerElement] != null || coroutineContext[FleetClient] != null)
      remoteApiDescriptor.call(if (remote) contextualRpcProxy(remoteApiDescriptor, route, instanceId, null) else impl.impl as T, name, args)
    }
  } as T
  // one stub for each service instance: a service read again in a later state of the database is the same object
  else -> stubs.getOrPut(listOf(remoteApiDescriptor, route, instanceId, impl)) {
    when (impl) {
      is Implementation.Proxy -> impl.serviceProxy.proxy(remoteApiDescriptor, route, instanceId)
      else -> remoteApiDescriptor.clientStub { name, args ->
        val handlers = coroutineContext[RpcInvocationHandlerElement]?.invocationHandlerFactory
                       ?: requireNotNull(coroutineContext[FleetClient]) { "No rpc client in the coroutine context to call ${remoteApiDescriptor.apiFqn}" }.asHandlerFactory()
        handlers.handler(ProxyClosure(route.toString(), instanceId, remoteApiDescriptor))(name, args)
      }
    }
  } as T
}

private val stubs = java.util.concurrent.ConcurrentHashMap<List<Any?>, RemoteApi<*>>()

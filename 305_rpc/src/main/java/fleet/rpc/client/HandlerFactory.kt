package fleet.rpc.client

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure

/** Invocation handlers that send each call through this client. */
fun IRpcClient.asHandlerFactory(): InvocationHandlerFactory<ProxyClosure> = InvocationHandlerFactory { closure ->
  { name, args -> call(closure.route, closure.serviceId, closure.descriptor, name, args) }
}

@JvmName("handlerFactoryOf")
fun asHandlerFactory(client: IRpcClient): InvocationHandlerFactory<ProxyClosure> = client.asHandlerFactory()

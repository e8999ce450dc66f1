package fleet.common.topology.impl

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/** Coroutine context element carrying the invocation handler factory through which RPC calls of the coroutine go. */
class RpcInvocationHandlerElement(val invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>) :
  AbstractCoroutineContextElement(RpcInvocationHandlerElement) {
  companion object : CoroutineContext.Key<RpcInvocationHandlerElement>
}

/** Runs [body] with [invocationHandlerFactory] installed as the RPC handler factory of its coroutine context. */
suspend fun <T> setupRpcContext(invocationHandlerFactory: InvocationHandlerFactory<ProxyClosure>,
                                body: suspend CoroutineScope.() -> T): T =
  withContext(RpcInvocationHandlerElement(invocationHandlerFactory), body)

package fleet.common.topology.impl

import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.coroutineContext
import kotlin.test.Test
import kotlin.test.assertNull
import kotlin.test.assertSame

class RpcContextTest {
  private val factory = InvocationHandlerFactory<ProxyClosure> { error("not called") }

  @Test
  fun `the factory is in the context inside the body only`() = runBlocking {
    val seen = setupRpcContext(factory) { coroutineContext[RpcInvocationHandlerElement]?.invocationHandlerFactory }
    assertSame(factory, seen)
    assertNull(coroutineContext[RpcInvocationHandlerElement])
  }
}

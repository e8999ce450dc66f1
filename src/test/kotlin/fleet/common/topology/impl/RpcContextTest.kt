package fleet.common.topology.impl

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceRootApiRemoteApiDescriptorImpl
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.coroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class RpcContextTest {
  private val factory = InvocationHandlerFactory<ProxyClosure> { error("not called") }

  @Test
  fun `the factory is in the context inside the body only`(): Unit = runBlocking {
    val seen = setupRpcContext(factory) { coroutineContext[RpcInvocationHandlerElement]?.invocationHandlerFactory }
    assertSame(factory, seen)
    assertNull(coroutineContext[RpcInvocationHandlerElement])
  }

  @Test
  fun `a service with no implementation here is called through the rpc handlers of the calling coroutine`(): Unit = runBlocking {
    val calls = ArrayList<String>()
    val handlers = InvocationHandlerFactory<ProxyClosure> { closure ->
      { name, _ ->
        calls.add("${closure.route}/${closure.serviceId.id}/$name")
        Unit
      }
    }
    val roots = contextualRpcProxy(WorkspaceRootApiRemoteApiDescriptorImpl, "workspace", InstanceId("roots"), null)
    setupRpcContext(handlers) { roots.removeWorkspaceRoot(FileAddress(HostId(UID.random()), ProtocolPath.of("/tmp", Os.local()))) }
    assertEquals(listOf("workspace/roots/removeWorkspaceRoot"), calls)
  }
}

package fleet.workspace.topology

import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.WorkspaceRootApiRemoteApiDescriptorImpl
import fleet.api.topology.ApiFqn
import fleet.api.topology.ApiInstanceDescription
import fleet.api.topology.EndpointDescription
import fleet.api.topology.ProcessId
import fleet.api.topology.ProviderDescription
import fleet.api.topology.ProviderId
import fleet.api.topology.TopologyEndpointApi
import fleet.common.topology.ServiceEntity2
import fleet.common.topology.impl.contextualRpcProxy
import fleet.common.topology.impl.impl
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.core.InstanceId
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonNull
import kotlin.test.Test
import kotlin.test.assertEquals

class CollectTopologyTest {
  @Test
  fun `a service mirrored from a process of this side is called through that process's client`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val route = UID.random()
      val providerId = ProviderId(UID.random())
      val rootsId = InstanceId("roots")
      val announced = CompletableDeferred<Unit>()
      val calls = ArrayList<String>()
      val endpoint = object : TopologyEndpointApi {
        override suspend fun endpointDescription() = EndpointDescription(ProcessId(UID.random()), HostId(UID.random()), "fsd")
        override suspend fun providers(): Flow<Set<ProviderId>> = flow {
          emit(setOf(providerId))
          announced.complete(Unit)
          awaitCancellation()
        }
        override suspend fun providerDescription(providerId: ProviderId) = ProviderDescription(
          "fsd", null, null, mapOf(ApiFqn(WorkspaceRootApiRemoteApiDescriptorImpl.apiFqn) to ApiInstanceDescription(rootsId, JsonNull)))
      }
      // the client of the process that serves the route: its endpoint, and stubs that note each call
      val localClient = object : ServiceProxy {
        @Suppress("UNCHECKED_CAST")
        override fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T =
          if (descriptor.apiFqn == WorkspaceRootApiRemoteApiDescriptorImpl.apiFqn) descriptor.clientStub { name, _ -> calls += "$route/${serviceId.id}/$name" }
          else endpoint as T
      }
      val collector = launch { collectTopology(3, localClient, InvocationHandlerFactory<ProxyClosure> { error("not called") }, route) }
      announced.await()
      val service = change { entities(ServiceEntity2.ApiFqnAttr, ApiFqn(WorkspaceRootApiRemoteApiDescriptorImpl.apiFqn)).single() }
      val impl = change { service.impl }
      // no rpc handlers and no client in this coroutine: only the mirroring client can reach the route
      contextualRpcProxy(WorkspaceRootApiRemoteApiDescriptorImpl, route, rootsId, impl)
        .removeWorkspaceRoot(FileAddress(HostId(UID.random()), ProtocolPath.of("/tmp", Os.local())))
      collector.cancel()
      assertEquals(listOf("$route/roots/removeWorkspaceRoot"), calls)
    }
}

package fleet.workspace

import fleet.api.FsApiRemoteApiDescriptorImpl
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Serialization
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull

class InProcessFsdTest {
  private val address = RealAddress("127.0.0.1", 1)
  private val hostId = HostId(UID.fromString("host-a"))

  @Test
  fun `a serving puts the local file system under its route in the dispatcher of the address`(): Unit = runBlocking {
    withTimeout(20_000) {
      val dispatcher = ServerRequestDispatcher()
      val route = UID.random()
      withServedDispatcher(address, dispatcher) {
        withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
          instance.serve(address.host, address.port, hostId, route, essentialsOnly = false, presentableName = null)
          withDirectRpcClient(dispatcher, { Serialization() }) { client ->
            val proxy = serviceProxy(client.asHandlerFactory())
            val endpoint = proxy.proxy(TopologyEndpointApiRemoteApiDescriptorImpl, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
            assertEquals(hostId, endpoint.endpointDescription().hostId)
            val providerId = endpoint.providers().first().single()
            val description = assertNotNull(endpoint.providerDescription(providerId))
            val fsService = assertNotNull(description.capabilities[ApiFqn(FsApiRemoteApiDescriptorImpl.apiFqn)])
            val fs = proxy.proxy(FsApiRemoteApiDescriptorImpl, route, fsService.instanceId)
            assertEquals(hostId, fs.getGreeting().servingHost)
          }
        }
      }
    }
  }

  @Test
  fun `serving an address no engine of this process listens at fails`(): Unit = runBlocking {
    withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
      assertFailsWith<IllegalArgumentException> {
        instance.serve(address.host, address.port, hostId, UID.random(), essentialsOnly = false, presentableName = null)
      }
      Unit
    }
  }
}

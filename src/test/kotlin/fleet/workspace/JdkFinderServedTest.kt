package fleet.workspace

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.isWindows
import fleet.api.ProtocolPath
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.java.protocol.FleetJdkFinderApiRemoteApiDescriptorImpl
import fleet.java.protocol.javaVersion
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
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class JdkFinderServedTest {
  private val address = RealAddress("127.0.0.1", 1)
  private val hostId = HostId(UID.fromString("host-jdk"))

  // The Java toolchain's backend detection (084 JavaToolchain: singleService(FleetJdkFinderApi, root), then
  // detectJdkPaths of the root) is what binds a Java home to a root opened by a Java file, which a java-source-run needs.
  @Test
  fun `the file system's provider serves a JDK finder that finds the JDK of the PATH's java`(): Unit = runBlocking {
    withTimeout(20_000) {
      val dispatcher = ServerRequestDispatcher()
      val route = UID.random()
      withServedDispatcher(address, dispatcher) {
        withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
          instance.serve(address.host, address.port, hostId, route, essentialsOnly = false, presentableName = null)
          withDirectRpcClient(dispatcher, { Serialization() }) { client ->
            val proxy = serviceProxy(client.asHandlerFactory())
            val endpoint = proxy.proxy(TopologyEndpointApiRemoteApiDescriptorImpl, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
            val description = assertNotNull(endpoint.providerDescription(endpoint.providers().first().single()))
            val finderService = assertNotNull(description.capabilities[ApiFqn(FleetJdkFinderApiRemoteApiDescriptorImpl.apiFqn)],
                                              "the provider serves no JDK finder")
            val finder = proxy.proxy(FleetJdkFinderApiRemoteApiDescriptorImpl, route, finderService.instanceId)
            val root = FileAddress(hostId, ProtocolPath.of(Files.createTempDirectory("ws").toString(), Os.local()))
            val jdk = finder.detectJdkPaths(root).single()
            assertEquals(hostId, jdk.fileAddress.hostId)
            val home = jdk.fileAddress.path.toNio()
            assertTrue(Files.isExecutable(home.resolve("bin").resolve(if (Os.local().isWindows) "java.exe" else "java")), "$home")
            assertNotNull(jdk.properties.javaVersion)
          }
        }
      }
    }
  }
}

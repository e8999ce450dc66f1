package fleet.workspace

import fleet.api.EnvironmentOpts
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyControl
import fleet.protocol.run.Hacks
import fleet.protocol.run.TerminalDimensions
import fleet.protocol.run.TerminalUpdate
import fleet.protocol.run.execAlacritty
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Blob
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

class TerminalMenuClearTest {
  private val address = RealAddress("127.0.0.1", 2)

  // The terminal menu's Clear has the workspace send ClearScreen to the daemon (AlacrittyClearTerminalClosure3x1x1x3);
  // the frontend drops its lines only for a screen marked clear (TerminalStateImpl.clear) and shows the screen after it.
  @Test
  fun `Clear leaves the prompt alone on a screen marked cleared`(): Unit = runBlocking {
    withTimeout(20_000) {
      val dispatcher = ServerRequestDispatcher()
      val route = UID.random()
      withServedDispatcher(address, dispatcher) {
        withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
          instance.serve(address.host, address.port, HostId(UID.fromString("host-t")), route, essentialsOnly = false, presentableName = null)
          withDirectRpcClient(dispatcher, { Serialization() }) { client ->
            val proxy = serviceProxy(client.asHandlerFactory())
            val endpoint = proxy.proxy(TopologyEndpointApiRemoteApiDescriptorImpl, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
            val description = assertNotNull(endpoint.providerDescription(endpoint.providers().first().single()))
            val service = assertNotNull(description.capabilities[ApiFqn(AlacrittyApiRemoteApiDescriptorImpl.apiFqn)])
            val alacritty = proxy.proxy(AlacrittyApiRemoteApiDescriptorImpl, route, service.instanceId)
            val process = alacritty.execAlacritty("sh", emptyList(), null, EnvironmentOpts.Merge(), TerminalDimensions(80, 5), emptyMap(), Hacks())
            suspend fun screenWhere(condition: (List<String>) -> Boolean): TerminalUpdate.StateUpdate {
              for (update in process.terminalUpdates) {
                if (update is TerminalUpdate.StateUpdate && condition(update.screenState.lines.map { it.text().trimEnd() })) return update
              }
              error("the terminal ended")
            }
            process.control.send(AlacrittyControl.Input(Blob("seq 101 130\r".toByteArray())))
            // the output, then the shell's prompt under it
            val prompt = screenWhere { "130" in it && it.last { line -> line.isNotBlank() } != "130" }
              .screenState.lines.map { it.text().trimEnd() }.last { it.isNotBlank() }
            process.control.send(AlacrittyControl.ClearScreen)
            val cleared = screenWhere { "130" !in it }
            process.destroy(wait = false)
            assertEquals(listOf(prompt), cleared.screenState.lines.map { it.text().trimEnd() })
            assertTrue(cleared.screenState.clear)
          }
        }
      }
    }
  }
}

package fleet.workspace

import fleet.api.EnvironmentOpts
import fleet.api.HostId
import fleet.api.exec.ArrowKeysMode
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

class TerminalApplicationCursorKeysTest {
  private val address = RealAddress("127.0.0.1", 2)

  // The frontend's keybindings send ^[OA for Up only when the screen state that the daemon's terminal sends says
  // application cursor keys (DECCKM, set by printf '\e[?1h').
  @Test
  fun `the daemon's terminal tells the frontend of application cursor keys`(): Unit = runBlocking {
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
            val process = alacritty.execAlacritty("sh", emptyList(), null, EnvironmentOpts.Merge(),
                                                  TerminalDimensions(80, 24), emptyMap(), Hacks())
            process.control.send(AlacrittyControl.Input(Blob("printf '\\033[?1h'; echo do\"\"ne\r".toByteArray())))
            var mode: ArrowKeysMode? = null
            for (update in process.terminalUpdates) {
              if (update !is TerminalUpdate.StateUpdate) continue
              // the output of echo, printed after the mode was set, not the echoed command line; a line typed before the
              // shell's first prompt is echoed first, and its output then stands after that prompt
              if (update.screenState.lines.any { it.text().trimEnd().endsWith("done") && "do\"\"ne" !in it.text() }) {
                mode = update.screenState.arrowKeysMode
                break
              }
            }
            process.destroy(wait = false)
            assertEquals(ArrowKeysMode.APPLICATION, mode)
          }
        }
      }
    }
  }
}

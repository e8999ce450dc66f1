package fleet.workspace

import fleet.api.EnvironmentOpts
import fleet.api.exec.CursorShape
import fleet.api.exec.MouseFormat
import fleet.api.exec.MouseMode
import fleet.api.exec.MouseModeInfo
import fleet.api.exec.ScreenState
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyControl
import fleet.protocol.run.Hacks
import fleet.protocol.run.TerminalDimensions
import fleet.protocol.run.TerminalUpdate
import fleet.protocol.run.TerminalUpdateBinaryDecoder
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

class InProcessAlacrittyTest {
  private val address = RealAddress("127.0.0.1", 2)

  @Test
  fun `the daemon's terminal runs a shell in a pty and draws what a typed command prints`(): Unit = runBlocking {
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
            process.control.send(AlacrittyControl.Input(Blob("echo h\"\"i\r".toByteArray())))
            val seen = StringBuilder()
            for (update in process.terminalUpdates) {
              if (update !is TerminalUpdate.StateUpdate) continue
              val lines = (update.history + update.screenState.lines).map { it.text().trimEnd() }
              seen.append(lines.joinToString("\n"))
              // the typed line may be echoed before the shell's first prompt, and its output then stands after that prompt
              if (lines.any { it.endsWith("hi") && "h\"\"i" !in it }) break
            }
            process.destroy(wait = false)
            kotlin.test.assertContains(seen, "hi")
          }
        }
      }
    }
  }

  @Test
  fun `a hidden cursor and all-motion mouse reporting survive the binary terminal update`() {
    val state = ScreenState(emptyList(), 80, 24, 0, 0, mouseMode = MouseModeInfo(MouseMode.MOUSE_REPORTING_ALL_MOTION, MouseFormat.MOUSE_FORMAT_SGR),
                            cursorShape = CursorShape.HIDDEN)
    val update = TerminalUpdateBinaryDecoder(encodeStateUpdate(state, emptyList())).decodeTerminalUpdate() as TerminalUpdate.StateUpdate
    assertEquals(CursorShape.HIDDEN, update.screenState.cursorShape)
    assertEquals(MouseMode.MOUSE_REPORTING_ALL_MOTION, update.screenState.mouseMode.mouseMode)
  }
}

package fleet.workspace

import fleet.api.EnvironmentOpts
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyControl
import fleet.protocol.run.AlacrittyProcess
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

  /** Runs [body] with sh in the daemon's terminal of five rows, through the first commit's execAlacritty and decoder. */
  private fun withShell(body: suspend (AlacrittyProcess) -> Unit): Unit = runBlocking {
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
            try {
              body(process)
            }
            finally {
              process.destroy(wait = false)
            }
          }
        }
      }
    }
  }

  private suspend fun AlacrittyProcess.screenWhere(condition: (List<String>) -> Boolean): TerminalUpdate.StateUpdate {
    for (update in terminalUpdates) {
      if (update is TerminalUpdate.StateUpdate && condition(update.screenState.lines.map { it.text().trimEnd() })) return update
    }
    error("the terminal ended")
  }

  // The terminal menu's Clear has the workspace send ClearScreen to the daemon (AlacrittyClearTerminalClosure3x1x1x3);
  // the frontend drops its lines only for a screen marked clear (TerminalStateImpl.clear) and shows the screen after it.
  @Test
  fun `Clear leaves the prompt alone on a screen marked cleared`() = withShell { process ->
    process.control.send(AlacrittyControl.Input(Blob("seq 101 130\r".toByteArray())))
    // the output, then the shell's prompt under it
    val prompt = process.screenWhere { "130" in it && it.last { line -> line.isNotBlank() } != "130" }
      .screenState.lines.map { it.text().trimEnd() }.last { it.isNotBlank() }
    process.control.send(AlacrittyControl.ClearScreen)
    val cleared = process.screenWhere { "130" !in it }
    assertEquals(listOf(prompt), cleared.screenState.lines.map { it.text().trimEnd() })
    assertTrue(cleared.screenState.clear)
  }

  // A view that holds lines the daemon no longer has (its output attached again after a switch of tabs) drops them
  // only for a screen marked clear, whatever scrolled since the last Clear.
  @Test
  fun `a second Clear with no output scrolled since the first is marked cleared too`() = withShell { process ->
    process.control.send(AlacrittyControl.Input(Blob("seq 101 130\r".toByteArray())))
    process.screenWhere { "130" in it && it.last { line -> line.isNotBlank() } != "130" }
    process.control.send(AlacrittyControl.ClearScreen)
    process.screenWhere { "130" !in it }
    // two lines of output and the prompt under them: nothing scrolls off the five rows
    process.control.send(AlacrittyControl.Input(Blob("echo x1\r".toByteArray())))
    process.screenWhere { "x1" in it && it.last { line -> line.isNotBlank() } != "x1" }
    process.control.send(AlacrittyControl.ClearScreen)
    val cleared = process.screenWhere { "x1" !in it }
    assertTrue(cleared.screenState.clear)
  }

  // The shell's clear writes ESC[H ESC[2J ESC[3J: the screen and the history (scrollback) go, and a row that wrapped
  // before is a row of its own again (the frontend joins a wrapped row with the next one).
  @Test
  fun `the shell's clear empties the history and leaves no row joined to the next`() = withShell { process ->
    process.control.send(AlacrittyControl.Input(Blob("seq 1 10; printf '%0100d\\n' 0\r".toByteArray())))
    process.screenWhere { lines -> lines.any { it.startsWith("0000") } && lines.last { it.isNotBlank() }.all { it != '0' } }
    process.control.send(AlacrittyControl.Input(Blob("printf '\\033[H\\033[2J\\033[3J'; seq 101 103\r".toByteArray())))
    val screen = process.screenWhere { "103" in it && it.last { line -> line.isNotBlank() } != "103" }
    assertEquals(listOf("101" to false, "102" to false, "103" to false), screen.screenState.lines.take(3).map { it.text().trimEnd() to it.isWrapped })
    // the view drops the lines it holds only for a screen marked cleared, and the workspace's screen flow may hand it
    // the latest screen alone
    assertTrue(screen.screenState.clear)
  }
}

package fleet.workspace

import fleet.api.EnvironmentOpts
import fleet.api.HostId
import fleet.api.topology.ApiFqn
import fleet.api.topology.TOPOLOGY_ENDPOINT_SERVICE_ID
import fleet.api.topology.TopologyEndpointApiRemoteApiDescriptorImpl
import fleet.protocol.run.AlacrittyApiRemoteApiDescriptorImpl
import fleet.protocol.run.Hacks
import fleet.protocol.run.TerminalDimensions
import fleet.protocol.run.execAlacritty
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Serialization
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import java.nio.file.Files
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class TerminalEndsWithDaemonTest {
  private val address = RealAddress("127.0.0.1", 3)

  // Exit ends the workspace and its file-system daemon, whose terminals ran their programs under util-linux `script`: the
  // shell and what it ran (sleep 700 typed into a Terminal tab) kept running after the program ended, and the daemon's
  // end waited for them.
  @Test
  fun `a terminal's program ends when the daemon that serves it shuts down`(): Unit = runBlocking {
    val started = CompletableDeferred<List<ProcessHandle>>()
    // the daemon runs on a thread of its own, as in the InProcessAlacrittyTest: without its processes ended, its end would
    // wait for them
    val daemon = thread(isDaemon = true) {
      runBlocking {
        try {
          runTerminalDaemon(started)
        }
        catch (e: Throwable) {
          started.completeExceptionally(e)
        }
      }
    }
    val processes = withTimeout(20_000) { started.await() }
    // the daemon's end (the end of its block) ends its servings
    withTimeoutOrNull(10_000) {
      while (processes.any { it.isAlive }) delay(20)
    }
    val alive = processes.filter { it.isAlive }
    val aliveCommands = alive.map { it.info().command().orElse("?").substringAfterLast('/') }
    alive.forEach { it.destroyForcibly() }
    daemon.join(10_000)
    assertTrue(processes.size >= 2)
    assertEquals(emptyList(), aliveCommands)
  }

  /** Serves a daemon, runs sleep 700 in one of its terminals, gives the processes of the terminal, and ends the daemon. */
  private suspend fun runTerminalDaemon(started: CompletableDeferred<List<ProcessHandle>>) {
    val dispatcher = ServerRequestDispatcher()
    val route = UID.random()
    withServedDispatcher(address, dispatcher) {
      withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
        instance.serve(address.host, address.port, HostId(UID.fromString("host-e")), route, essentialsOnly = false, presentableName = null)
        withDirectRpcClient(dispatcher, { Serialization() }) { client ->
          val proxy = serviceProxy(client.asHandlerFactory())
          val endpoint = proxy.proxy(TopologyEndpointApiRemoteApiDescriptorImpl, route, TOPOLOGY_ENDPOINT_SERVICE_ID)
          val description = assertNotNull(endpoint.providerDescription(endpoint.providers().first().single()))
          val service = assertNotNull(description.capabilities[ApiFqn(AlacrittyApiRemoteApiDescriptorImpl.apiFqn)])
          val alacritty = proxy.proxy(AlacrittyApiRemoteApiDescriptorImpl, route, service.instanceId)
          val process = alacritty.execAlacritty("sleep", listOf("700"), null, EnvironmentOpts.Merge(), TerminalDimensions(80, 24), emptyMap(), Hacks())
          val script = assertNotNull(ProcessHandle.of(process.pid.toLong()).orElse(null))
          // the program that script runs, once it is started
          while (script.descendants().noneMatch { it.info().command().orElse("").endsWith("sleep") }) delay(20)
          started.complete(listOf(script) + script.descendants().toList())
        }
      }
    }
  }
}

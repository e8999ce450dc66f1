package fleet.workspace

import fleet.api.HostId
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Fsdaemon
import fleet.common.topology.contractIndexer
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Serialization
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import fleet.workspace.topology.collectTopology
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class InProcessFsdIsFsdaemonTest {
  private val address = RealAddress("127.0.0.1", 1)
  private val hostId = HostId(UID.fromString("host-fsdaemon"))

  // The IntelliJ backend's run (167 IntellijWorkspaceBackendController) and its download worker find the daemon of
  // their host with Fsdaemon.lookup; the file system served in process stands for that daemon, and was never found.
  @Test
  fun `the file system served in process is the fsdaemon of its host`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    withTimeout(20_000) {
      val dispatcher = ServerRequestDispatcher()
      val route = UID.random()
      withServedDispatcher(address, dispatcher) {
        withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
          instance.serve(address.host, address.port, hostId, route, essentialsOnly = false, presentableName = null)
          withDirectRpcClient(dispatcher, { Serialization() }) { client ->
            val handlers = client.asHandlerFactory()
            change { new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Fsdaemon } }
            val indexer = launch { contractIndexer() }
            val collector = launch { collectTopology(3, serviceProxy(handlers), handlers, route) }
            val fsdaemon = waitForNotNull { Fsdaemon.lookup(hostId) }
            assertEquals(hostId, fsdaemon.hostId)
            collector.cancel()
            indexer.cancel()
          }
        }
      }
    }
  }
}

package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.common.initDirectAccessAddress
import fleet.common.initWorkspaceEntity
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.Fsdaemon
import fleet.common.topology.contractIndexer
import fleet.dock.api.DockPath
import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import fleet.plugins.intellij.common.intelliJDownloadFailed
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.host
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.rpc.client.asHandlerFactory
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.core.Serialization
import fleet.rpc.server.ServerRequestDispatcher
import fleet.rpc.server.withDirectRpcClient
import fleet.util.UID
import fleet.workspace.RealAddress
import fleet.workspace.topology.collectTopology
import fleet.workspace.withInProcessFsdInstance
import fleet.workspace.withServedDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals

class IntellijBackendNotHadTest {
  private val address = RealAddress("127.0.0.1", 1)
  private val hostId = HostId(UID.fromString("host-intellij"))

  private fun dockPaths(dir: Path) = object : DockPaths {
    @Suppress("UNCHECKED_CAST")
    override fun <T> getPath(key: DockPath<T>): T? = when (key) {
      DockPathKeys.logsPath, DockPathKeys.cachesPath, DockPathKeys.configPath -> dir.resolve(key.name) as T
      else -> null
    }
  }

  // A backend that cannot be had here (its download fails) is logged and recorded as the host's smart-mode problem by
  // the controller's run, which then ends; the failed fetch cancelled the scope of the run instead, so the smart mode
  // worker of the controller ended with the exception and nothing was recorded.
  @Test
  fun `a backend that cannot be had is recorded for its host and ends the run`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + dockPaths(Files.createTempDirectory("dock"))) {
      withTimeout(20_000) {
        val dispatcher = ServerRequestDispatcher()
        val route = UID.random()
        withServedDispatcher(address, dispatcher) {
          withInProcessFsdInstance(Files.createTempDirectory("caches")) { instance ->
            instance.serve(address.host, address.port, hostId, route, essentialsOnly = false, presentableName = null)
            withDirectRpcClient(dispatcher, { Serialization() }) { client ->
              val handlers = client.asHandlerFactory()
              change {
                new(ContractIndexEntry) { it[ContractIndexEntry.contractAttr] = Fsdaemon }
                initDirectAccessAddress(initWorkspaceEntity("ws", WorkspaceId(UID.random()), hostId, "lobby"), address.host, address.port)
              }
              val indexer = launch { contractIndexer() }
              val collector = launch { collectTopology(3, serviceProxy(handlers), handlers, route) }
              val controller = IntellijWorkspaceBackendController { async<IntellijBackendFlavour> { error("Number of retries exhausted when retrieving IntelliJ Backend") } }
              coroutineScope {
                with(controller) { runBackend(hostId, BackendRequirements(emptySet())) { error("no backend runs") } }
              }
              val problem = waitForNotNull { entity(SmartModeProblemEntity.keyAttr, intelliJDownloadFailed to null) as SmartModeProblemEntity? }
              assertEquals(hostId, problem.problemData.host)
              collector.cancel()
              indexer.cancel()
            }
          }
        }
      }
    }
}

package fleet.workspace

import com.jetbrains.rhizomedb.asOf
import fleet.api.HostId
import fleet.api.WorkspaceId
import fleet.bundles.PluginDescriptor
import fleet.bundles.PluginName
import fleet.bundles.PluginVersion
import fleet.common.WorkspaceEntity
import fleet.common.initWorkspaceEntity
import fleet.common.plugins.PluginConfigResolutionMode
import fleet.common.withLocalDbStorage
import fleet.common.workspaceDbStorageKey
import fleet.dock.api.DirectoryLocalStorage
import fleet.dock.api.ShipBundle
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipVersion
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.LoadedPluginEntity
import fleet.kernel.plugins.PluginSource
import fleet.kernel.plugins.recordLoadedPluginDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.client.proxy.ServiceProxy
import fleet.rpc.core.InstanceId
import fleet.rpc.core.Serialization
import fleet.rpc.server.ActiveConnections
import fleet.rpc.server.ServerRequestDispatcher
import fleet.util.UID
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking

class RestartedWorkspaceStorageTest {
  /** A server dock launches the workspace again under a new ship id and a new host id of its own. */
  @Test
  fun workspaceStartedAgainUnderItsIdGetsItsStoredEntitiesBack() {
    val serialization = Serialization()
    val storage = DirectoryLocalStorage(Files.createTempDirectory("workspace-storage"))
    val workspaceId = WorkspaceId(UID.random())
    val firstHost = HostId(UID.random())
    // what a first run's workspace server keeps (under the same key as the server below, which stops at its plugins here)
    runBlocking(KernelContextElement(Transactor())) {
      shipLoaded()
      withLocalDbStorage(workspaceId.uid.id, workspaceDbStorageKey, storage.global.withPrefix("workspace"), serialization) {
        change { initWorkspaceEntity(null, workspaceId, firstHost, "") }
      }
    }
    val next = Transactor()
    runBlocking(KernelContextElement(next) + storage.withPrefix("secondShip").withPrefix("workspace")) {
      shipLoaded()
      runCatching {
        WithWorkspaceServerWithWorkspaceServerClosure3x1x1<Unit>(serialization, "127.0.0.1", 0, connection(), null, workspaceId, HostId(UID.random()), "",
                                                                 null, bundle(), PluginConfigResolutionMode.ConfigsFlow(emptyFlow()), false) {}(this)
      }
    }
    assertEquals(firstHost, asOf(next.lastKnownDb) { WorkspaceEntity.singleOrNull()?.workspaceHostId })
  }

  /** The ship's plugin, whose version names the stored snapshot. */
  private suspend fun shipLoaded() = change {
    recordLoadedPluginDescriptor(PluginDescriptor(PluginName("ship"), PluginVersion(1, 0, 0)))
    new(LoadedPluginEntity) {
      it[LoadedPluginEntity.pluginNameAttr] = PluginName("ship")
      it[LoadedPluginEntity.pluginSourceAttr] = PluginSource.SHIP
    }
  }

  private fun connection() = LocalConnection(ServerRequestDispatcher(), object : ServiceProxy {
    override fun <T : RemoteApi<*>> proxy(descriptor: RemoteApiDescriptor<T>, route: Any, serviceId: InstanceId): T = error("no calls")
  }, ActiveConnections()) { error("no calls") }

  private fun bundle() = ShipBundle(ShipDescriptor(ShipVersion("0.0.0-SNAPSHOT")), ModuleLayer.boot())
}

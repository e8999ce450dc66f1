package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.impl.LegacySchemas
import fleet.api.FileAddress
import fleet.api.FindApi
import fleet.api.HostId
import fleet.api.ProjectRootsHookApi
import fleet.api.ProtocolPath
import fleet.common.FindService
import fleet.common.ProjectRootsHookService
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.markProjectRoot
import fleet.common.topology.HostEntity
import fleet.common.topology.register
import fleet.frontend.ApplicationEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.topology.frontendServices
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.rpc.client.proxy.InvocationHandlerFactory
import fleet.rpc.client.proxy.ProxyClosure
import fleet.rpc.client.proxy.serviceProxy
import fleet.rpc.remoteApiDescriptor
import fleet.ship.LocalFsd
import fleet.ship.LocalRpcEngine
import fleet.ship.desktop.FrontendWithFrontendClosure3x5x2x1x1x2x1
import fleet.util.UID
import fleet.workspace.InProcessFindApi
import fleet.workspace.InProcessProjectRootsHookApi
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class GotoFilePathQueryTest {
  /** The find service of the file system served in process, with its hook of the project roots, on [hostId]. */
  private class FindServices(private val hostId: HostId) : Plugin<Unit> {
    object Key : Plugin.Key<Unit>
    override val key: Plugin.Key<Unit> = Key
    override fun ContributionScope.load(pluginScope: PluginScope) {
      frontendServices("Find") {
        val hook = InProcessProjectRootsHookApi(hostId)
        register(remoteApiDescriptor<ProjectRootsHookApi>(), hook)
        register(remoteApiDescriptor<FindApi>(), InProcessFindApi(hook.roots))
      }
    }
  }

  // Go to File found nothing for cf/d (or cf/, files/f02), while d.t found cf/d.txt: the panel sends the typed text as
  // one query item, which our find service matched against the file's name alone.
  @Test
  fun `Go to File finds a file by its folder and name`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    // the program finds the legacy service types by their api's name on its class path, which the test launcher's is not
    LegacySchemas.typeOf(ProjectRootsHookService::class)
    LegacySchemas.typeOf(FindService::class)
    val dir = Files.createTempDirectory("ws")
    Files.createDirectories(dir.resolve("cf"))
    Files.writeString(dir.resolve("cf/d.txt"), "d\n")
    Files.writeString(dir.resolve("d.md"), "d\n")
    val hostId = HostId(UID.random())
    change {
      HostEntity.new {
        it[HostEntity.labelAttr] = "local host"
        it[HostEntity.hostIdAttr] = hostId
      }
      ApplicationEntity.new {
        it[ApplicationEntity.hostIdAttr] = HostId(UID.random())
        it[ApplicationEntity.localServicesHostIdAttr] = hostId
      }
      // the workspace's root, with the project root of its path index
      val address = FileAddress(hostId, ProtocolPath.fromNioPath(dir))
      val root = new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = address }
      markProjectRoot(root, address, "path_index", ConfiguratorId("WorkspaceRootApi"))
    }
    val noCalls = InvocationHandlerFactory<ProxyClosure> { { _, _ -> error("no call leaves this frontend") } }
    val localFsd = LocalFsd(LocalRpcEngine(CompletableDeferred(), noCalls, serviceProxy(noCalls)), UID.random(), HostId(UID.random()),
                            CompletableDeferred())
    coroutineScope {
      // the frontend's start mirrors the endpoints it dispatches itself, then loads its plugins
      launch { FrontendWithFrontendClosure3x5x2x1x1x2x1(localFsd).invoke(this) }
      loadPlugins(this, listOf(FrontendPlugin(), FindServices(hostId)))
      val found = withTimeout(20_000) { searchFiles("cf/d", 10).first().found }
      assertEquals(listOf("d.txt"), found.map { it.fileName })
      coroutineContext.cancelChildren()
    }
  }
}

package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootId
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.WorkspaceEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.activateProjectRoot
import fleet.common.smartMode.SmartModeState
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.util.UID
import kotlin.test.Test
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class NoBackendPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = NoBackendPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // a backend that never comes up, as the code-insight backend here: it never gets to wait for its shutdown
    backendController(pluginScope, "no-backend", object : BackendController {
      override suspend fun CoroutineScope.runBackend(hostId: HostId, backendRequirements: BackendRequirements, awaitShutdown: suspend () -> Unit) =
        awaitCancellation()
    })
  }
}

class SmartModeDisabledWhileStartingTest {
  // Trust and Open: Smart Mode starts the backend of the workspace's project root; Disable Smart Mode then waited for
  // a backend still starting to reach its shutdown, so its controller, and Smart Mode, stayed STARTING.
  @Test
  fun `disable smart mode while its backend is starting turns it off`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    val workspace = change {
      new(WorkspaceEntity) {
        it[WorkspaceEntity.WorkspaceHostIdAttr] = host
        it[WorkspaceEntity.SmartModeEnabledAttr] = true
      }
    }
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(NoBackendPlugin()))
    change {
      val ws = FileAddress(host, ProtocolPath(Root.Unix, listOf("ws")))
      val root = shared {
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.FileAddressAttr] = ws
          it[SharedProjectRootEntity.TagAttr] = Tag("no-backend", ws)
        }
      }
      activateProjectRoot(root)
    }
    fun state() = entity(BackendControllerEntity.rootTagLabelAttr, "no-backend")?.smartModeState
    withTimeout(10_000) { waitFor { state() == SmartModeState.STARTING } }
    change { with(workspace) { stopSmartMode() } }
    withTimeout(10_000) { waitFor { state() == SmartModeState.OFF } }
    scope.coroutineContext[Job]!!.cancel()
  }
}

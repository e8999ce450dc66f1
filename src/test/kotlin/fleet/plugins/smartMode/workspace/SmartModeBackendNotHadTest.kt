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
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** A backend that cannot be had: its run ends (once [given] completes) without starting, as the IntelliJ backend's does. */
class BackendNotHadPlugin(private val given: CompletableDeferred<Unit>) : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = BackendNotHadPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    backendController(pluginScope, "not-had", object : BackendController {
      override suspend fun CoroutineScope.runBackend(hostId: HostId, backendRequirements: BackendRequirements, awaitShutdown: suspend () -> Unit) =
        given.await()
    })
  }
}

class SmartModeBackendNotHadTest {
  // A Java file opened: the IntelliJ backend's run ended without a backend (its download failed), and its controller
  // stayed STARTING, so Smart Mode said "starting…" for good and every root's Debug waited for Smart Mode to run.
  @Test
  fun `a controller whose backend ended without starting is no longer starting`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val host = HostId(UID.random())
    change {
      new(WorkspaceEntity) {
        it[WorkspaceEntity.WorkspaceHostIdAttr] = host
        it[WorkspaceEntity.SmartModeEnabledAttr] = true
      }
    }
    val given = CompletableDeferred<Unit>()
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(BackendNotHadPlugin(given)))
    change {
      val ws = FileAddress(host, ProtocolPath(Root.Unix, listOf("ws")))
      val root = shared {
        new(SharedProjectRootEntity) {
          it[SharedProjectRootEntity.IdAttr] = ProjectRootId(UID.random())
          it[SharedProjectRootEntity.FileAddressAttr] = ws
          it[SharedProjectRootEntity.TagAttr] = Tag("not-had", ws)
        }
      }
      activateProjectRoot(root)
    }
    fun state() = entity(BackendControllerEntity.rootTagLabelAttr, "not-had")?.smartModeState
    withTimeout(10_000) { waitFor { state() == SmartModeState.STARTING } }
    given.complete(Unit)
    withTimeout(10_000) { waitFor { state() == SmartModeState.IDLE } }
    scope.coroutineContext[Job]!!.cancel()
  }
}

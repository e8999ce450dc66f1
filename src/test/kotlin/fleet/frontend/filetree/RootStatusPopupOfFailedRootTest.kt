package fleet.frontend.filetree

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRootStatus
import fleet.api.ProtocolPath
import fleet.api.Root
import fleet.common.ProjectRootsHookService
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.common.fs.markProjectRoot
import fleet.common.topology.HostEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.runBlocking

class RootStatusPopupOfFailedRootTest {
  // With internal mode on, the files tree's root shows the statuses of its project roots; a language server that could
  // not start reports its root Failed with the reason, and the popup of the root's status button failed to draw it.
  @Test
  fun `the status popup of a root whose language server failed draws`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val hostId = HostId(UID.random())
    val (address, status) = change {
      val address = FileAddress(hostId, ProtocolPath(Root.Unix, listOf("ws")))
      val root = markProjectRoot(null, address, "clangd-analyzer-lsp", ConfiguratorId("clangd"))
      val provider = new(ServiceProviderEntity::class) {
        processId = UID.random()
        presentableName = "clangd-analyzer-lsp"
        route = UID.random()
        host = new(HostEntity) { it[HostEntity.HostIdAttr] = hostId }
      }
      val hook = new(ProjectRootsHookService::class) {
        this.api = "ProjectRootsHookApi"
        this.provider = provider
      }
      address to new(SharedProjectRootStatusEntity::class) {
        this.root = root
        projectRootService = hook
        this.status = ProjectRootStatus.Failed("Clangd could not be downloaded nor it was found in /nonexistent/clangd.")
      }
    }
    val kernel = transactor()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(400, 200, Density(1f), coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
        try {
          scene.setContent {
            CompositionLocalProvider(LocalPluginScope provides pluginScope) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
                FileWorkspaceTreeItemRootStatusTailButtonClosure1x1(mapOf(address to mapOf(status.root to listOf(status)))).invoke(context)
              }
            }
          }
          scene.render()
        }
        catch (e: Throwable) {
          failure = e
        }
        finally {
          scene.close()
        }
      }
    }
    assertNull(failure)
  }
}

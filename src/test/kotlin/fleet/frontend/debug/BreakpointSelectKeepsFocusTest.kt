package fleet.frontend.debug

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.createFusApiEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.SharedOpenedFileEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.fileAddress
import fleet.frontend.navigation.fileNavigationDispatcher
import fleet.frontend.navigation.viewType
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import fleet.protocol.debug.createLineBreakpoint
import fleet.util.UID
import fleet.dock.connectors.fus.FusApiKind
import fleet.reporting.fus.api.FusApi
import fleet.reporting.fus.api.NoopFusEventLogger
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.events.HandlerScope
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer

private val sources = ViewTypeId<String>("test-sources")

/** Files open as pages of their path, as an editor opens its file. */
class SourcesPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = SourcesPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    viewType(sources, String.serializer()) { Open { View { Renderer { } } } }
    fileNavigationDispatcher(100) { parameters -> parameters.fileAddress?.let { ViewLocation(sources, it.toString()) } }
  }
}

class BreakpointSelectKeepsFocusTest {
  // A click on a row of the Breakpoints tool (its selection) showed the breakpoint's line and took the focus into the
  // editor: Up and Down went no further in the list, Delete went into the file.
  @Test
  fun `a breakpoint selected in the tool is shown with the focus left in the tool`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), SourcesPlugin()))
        val mainRs = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/main.rs", Os.Linux))
        val (window, breakpoint) = change {
          createFusApiEntity(object : FusApi { override val eventLogger = NoopFusEventLogger }, FusApiKind.Main, null)
          val window = createWindow()
          window to shared {
            // main.rs open in the workspace, as it is after F9 in its editor
            val document = new(DocumentEntity) {
              it[DocumentEntity.textAttr] = Text.makeText("fn main() {\n}\n")
              it[DocumentEntity.writableAttr] = true
              it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
              it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
            }
            new(SharedOpenedFileEntity::class) { fileAddress = mainRs; size = 14; binaryFileEntity = null; documentEntity = document }
            DebugBreakpointEntity(createLineBreakpoint(mainRs, 1), mainRs)
          }
        }
        val onSelect = BreakpointsViewBreakpointTreeTreeModelClosure2(PluginScope(FrontendPlugin, coroutineContext), window)
        onSelect(HandlerScope(ActionContext()), listOf(TreeItem(key = breakpoint, item = "main.rs:2", expandable = false, content = { _, _ -> })))
        while (asOf(transactor().lastKnownDb) { ViewEntity::class.all().none { it.useCounter != null } }) delay(20)
        // the line is shown in its file's view, which is not given the focus
        asOf(transactor().lastKnownDb) { assertEquals(null, ViewEntity::class.all().single().focusCounter, "the focus of the view shown") }
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

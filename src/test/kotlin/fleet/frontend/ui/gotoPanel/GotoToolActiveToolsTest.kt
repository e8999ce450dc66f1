package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.addTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.navigation.createView
import fleet.frontend.navigation.viewType
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer

private val filesTool = ViewTypeId<String>("test-files")
private val fileEditor = ViewTypeId<String>("test-editor")

class ToolAndEditorViewsPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = ToolAndEditorViewsPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // a tool declares where it goes (as Files, Terminal, Settings); a view of a file (as the editor) declares no tool
    viewType(filesTool, String.serializer()) { displayName = "Files"; defaultPosition = ToolPosition.LeftPanel; Open { View { Renderer { } } } }
    viewType(fileEditor, String.serializer()) { Open { View { Renderer { } } } }
  }
}

class GotoToolActiveToolsTest {
  // The Tools tab listed each open editor as an active tool, titled by its view type ("editor"), since every view
  // in a tab group of the main panel counted as a tool.
  @Test
  fun `the Tools tab lists the open tools and not the editors`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), ToolAndEditorViewsPlugin()))
    val window = change { createWindow() }
    for (id in listOf(fileEditor, filesTool)) {
      val view = createView(ViewLocation(id, "x"))!!
      change { with(window.layout()) { tabGroupForToolPosition(ToolPosition.MainPanel) }.addTab(this, view, ShowOpts()) }
    }
    val result = GotoToolProvider(ActionContext()).search("", emptyMap(), 100).first()
    assertEquals(listOf("Files"), asOf(transactor().lastKnownDb) { result.activeTools.map { it.entity.viewType.desc.displayName } })
    scope.coroutineContext[Job]!!.cancel()
  }
}

package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.performImplDoNotUse
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.collectActions
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.tabs
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.viewType
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.serializer

private val tool = ViewTypeId<String>("test-tool")

class OneToolPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = OneToolPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // a tool of the left panel with a New action, as Files and Git are
    viewType(tool, String.serializer()) {
      defaultPosition = ToolPosition.LeftPanel
      navigateAcrossTabGroups = true
      defaultLocation { defineNewAction(); DefaultLocation { "tool" } }
      Open { View { navigationSupport { Navigation {} }; Renderer { } } }
    }
  }
}

class NewToolInOtherWindowTest {
  // A second window (Navigate in New Window), its empty left panel's Open Tool › New Files Tool (or New Git Tool):
  // nothing came in that panel, the first window showed its own Files (Git) tool instead.
  @Test
  fun `a new tool chosen in an empty panel opens there while another window holds one`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      loadPlugins(scope, listOf(FrontendPlugin(), OneToolPlugin()))
      val first = change { createWindow() }
      val second = change { createWindow() }
      navigate(tool, "tool", ShowOpts(window = first))
      val panel = change { with(second.layout()) { tabGroupForToolPosition(ToolPosition.LeftPanel) } }
      val context = ActionContext().put(FleetDataKeys.window, second)
      val action = asOf(transactor().lastKnownDb) { collectActions(context, tags = setOf(NEW_TOOL_ACTION_TAG)) }.single().first
      // as the popup's button (TabGroupViewNewTabPopupClosure1x1x1x1) through the window's action manager performs it
      action.performImplDoNotUse(context.put(FleetDataKeys.targetTabGroupEntity, panel), findPluginScope(FrontendPlugin))
      withTimeoutOrNull(5_000) { while (asOf(transactor().lastKnownDb) { panel.tabs.isEmpty() }) delay(50) }
      assertEquals(1, asOf(transactor().lastKnownDb) { panel.tabs.size }, "the tabs of the second window's left panel")
      scope.coroutineContext[Job]!!.cancel()
    }
}

package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.frontend.navigation.createView
import fleet.frontend.navigation.persistentLocation
import fleet.frontend.navigation.viewType
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer

private val runs = ViewTypeId<String>("test-runs")

class RunsPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = RunsPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // as a run's tab: its run lives only as long as the workspace, so it gives no location to restore
    viewType(runs, String.serializer()) { Open { View { persistentLocation { null }; Renderer { } } } }
  }
}

class UnrestoredViewTest {
  // The layout stored the location a run's tab was opened with, though the tab gives none: restored after the workspace
  // came again, its run was gone, its thunk never became a tab, and the bottom panel that showed it stayed empty.
  @Test
  fun `a view that gives no persistent location is not stored with the layout`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunsPlugin()))
    val view = createView(ViewLocation(runs, "run"))!!
    assertNull(asOf(transactor().lastKnownDb) { view.persistentLocation() })
    scope.coroutineContext[Job]!!.cancel()
  }
}

package fleet.frontend.ui.layout

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performImplDoNotUse
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.closeTab
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.layout
import fleet.frontend.layout.recovery.PagesPlugin
import fleet.frontend.layout.show
import fleet.frontend.layout.tabs
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.navigate
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class ReopenClosedTabOnceTest {
  // Tabs closed (Close All Tabs But Active closes each as Close Tab does), then Reopen Closed Tab: a tab visited twice
  // came back, and the next press took the place of its other visit, which led to its reopened tab: nothing came back.
  @Test
  fun `each Reopen Closed Tab brings back another closed tab`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val kernel = transactor()
        val window = change { createWindow().also { ContributionScopeImpl(this, PluginScope(FrontendUiPlugin, kernel)).layoutActions() } }
        suspend fun open(page: String) = navigate(ViewTypeId<String>("test-pages"), page, ShowOpts(window = window)) as TabEntity
        val (b, a, kept) = listOf("b", "a", "kept").map { open(it) }
        change { show(a, ShowOpts(window = window)); show(kept, ShowOpts(window = window)) }
        closeTab(a)
        closeTab(b)
        val (context, reopen) = asOf(transactor().lastKnownDb) {
          val split = (window.layout() as FleetWindowLayoutEntity).mainPanel
          ActionContext().put(FleetDataKeys.window, window).put(FleetDataKeys.splitPanelEntity, split)
            .put(FleetDataKeys.tabGroupEntity, split.active) to entity(ActionEntity.identifierAttr, FleetActionIds.ReopenClosedTab.id)!!.action
        }
        repeat(2) {
          val performed = Job()
          asOf(transactor().lastKnownDb) { reopen.performImplDoNotUse(context, CoroutineScope(coroutineContext + performed)) }
          performed.complete()
          performed.join()
        }
        val pages = asOf(transactor().lastKnownDb) { (kept.parent as TabGroupEntity).tabs.map { (it as ViewEntity<*>).stateGetter() } }
        assertEquals(setOf<Any>("kept", "a", "b"), pages.toSet())
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

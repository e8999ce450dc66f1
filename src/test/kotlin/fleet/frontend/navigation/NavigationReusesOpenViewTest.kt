package fleet.frontend.navigation

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.tabGroup
import fleet.frontend.layout.tabs
import fleet.frontend.layout.recovery.PagesPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class NavigationReusesOpenViewTest {
  // A Git tab opened while the workspace had no repository stayed on "Git repository not found" after Create Git
  // Repository, and a second Git tab came beside it: the Git part's createUi navigates with
  // ShowOpts(requestFocus = false, ensureViewMounted = false, viewInWindow = …), whose form asked for a new tab
  // (reopenExistingTab) instead of the open view that takes the location.
  @Test
  fun `a navigation with the named options form goes to the open view that takes the location`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val window = change { createWindow() }
        val first = navigate(ViewTypeId<String>("test-pages"), "a", ShowOpts(window = window))
        val again = navigate(ViewTypeId<String>("test-pages"), "a", ShowOpts(requestFocus = false, ensureViewMounted = false, viewInWindow = window))
        val tabs: Int = asOf(transactor().lastKnownDb) { (first as TabEntity).tabGroup!!.tabs.size }
        assertEquals(first to 1, again to tabs, "the view navigated to and the tabs of the group")
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

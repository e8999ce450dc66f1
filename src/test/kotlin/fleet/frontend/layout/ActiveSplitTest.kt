package fleet.frontend.layout

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.recovery.PagesPlugin
import fleet.frontend.navigation.navigate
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

class ActiveSplitTest {
  // A click into a split shows its tab group with the focus (the split view's focus binding); a file opened then
  // from the files tree (no group named, the focus kept in the tree) goes to that split, not to the first one.
  @Test
  fun `a view opened without a tab group lands in the split last focused`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val (window, right) = change {
          val window = createWindow()
          window to openNewSplit((window.layout() as FleetWindowLayoutEntity).mainPanel, SplitLayout.Horizontal)
        }
        change { show(right, ShowOpts(focus = true, window = window)) }
        val opened = navigate(ViewTypeId<String>("test-pages"), "a", ShowOpts(focus = false, preferPreviewTab = true, window = window))
        asOf(transactor().lastKnownDb) { assertEquals(right, (opened as TabEntity).tabGroup) }
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

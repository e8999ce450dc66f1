package fleet.frontend.layout.recovery

import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.SplitLayout
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.layout
import fleet.frontend.layout.tabs
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.NavigationThunkLayoutEntity
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.navigation.toNavigationParameters
import fleet.frontend.navigation.viewType
import fleet.frontend.reporting.PerformanceReports.RecoveryType
import fleet.frontend.reporting.PerformanceReports.StartType
import fleet.frontend.reporting.PerformanceReports.StartupReportContext
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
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
import kotlin.test.assertFalse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.builtins.serializer

private val pages = ViewTypeId<String>("test-pages")

class PagesPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> get() = PagesPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    // a page view takes navigation to its own page only, as an editor does to its own file
    viewType(pages, String.serializer()) {
      Open { page -> View { navigationSupport { if (it == page) Navigation {} else null }; Renderer { } } }
    }
  }
}

class RestoredActiveTabTest {
  // A restart restores each tab as a thunk and realises the shown one first, the others after the startup barrier;
  // a first start puts the files tree thunk, unshown, into the empty left panel. Each group shows its shown tab again.
  @Test
  fun `each tab group shows again the tab that it showed, on a restart and on a first start`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        fun page(name: String) = ViewLocation(pages, name).toNavigationParameters(String.serializer())
        val context = StartupReportContext(StartType.Cold, RecoveryType.Automatic, 1)
        val restored = Job()
        val main = TabGroupEntityData(children = listOf(page("one"), page("two"), page("three")), active = 1)
        val panels = listOf(SplitPanelEntityData(visible = false, active = 0, splitLayout = SplitLayout.Vertical, splitRatio = null),
                            SplitPanelEntityData(visible = true, firstChild = main, active = 0, splitLayout = SplitLayout.Vertical, splitRatio = null))
        change { recoverWindow(restored, WindowEntityData(PRect(0f, 0f, 800f, 600f), panels = panels), context) }
        change(LayoutRecoveryWithLayoutRecoveryWindowClosure2x1x1(page("tree"), Job(), context))
        // as withLayoutRecovery does: the shown tabs of visible panels are realised before the startup barrier lifts
        restored.complete()
        restored.join()
        coroutineContext[StartupBarrier]!!.release()
        while (asOf(transactor().lastKnownDb) { NavigationThunkLayoutEntity::class.all().isNotEmpty() }) delay(20)
        val shown = asOf(transactor().lastKnownDb) {
          TabGroupEntity::class.all().filter { it.tabs.isNotEmpty() }.map { (it.active as? ViewEntity<*>)?.stateGetter?.invoke() }
        }
        assertEquals(setOf<Any?>("two", "tree"), shown.toSet())
      }
      scope.coroutineContext[Job]!!.cancel()
    }

  // A left panel hidden at the end of the last run is restored hidden, with its tabs: realising its shown tab's thunk
  // (after the startup barrier) does not open the panel again.
  @Test
  fun `a panel restored hidden stays hidden once its tabs are realised`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        fun page(name: String) = ViewLocation(pages, name).toNavigationParameters(String.serializer())
        val tools = TabGroupEntityData(children = listOf(page("files"), page("git")), active = 1)
        val panels = listOf(SplitPanelEntityData(visible = false, firstChild = tools, active = 0, splitLayout = SplitLayout.Vertical, splitRatio = null),
                            SplitPanelEntityData(visible = true, firstChild = TabGroupEntityData(children = listOf(page("a")), active = 0),
                                                 active = 0, splitLayout = SplitLayout.Vertical, splitRatio = null))
        change { recoverWindow(Job(), WindowEntityData(PRect(0f, 0f, 800f, 600f), panels = panels),
                               StartupReportContext(StartType.Cold, RecoveryType.Automatic, 1)) }
        coroutineContext[StartupBarrier]!!.release()
        while (asOf(transactor().lastKnownDb) { NavigationThunkLayoutEntity::class.all().isNotEmpty() }) delay(20)
        asOf(transactor().lastKnownDb) {
          val left = (WindowEntity::class.all().single().layout() as FleetWindowLayoutEntity).leftPanel
          assertFalse(left.visible, "the hidden left panel was opened again")
          assertEquals("git", (left.active.active as ViewEntity<*>).stateGetter?.invoke())
        }
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

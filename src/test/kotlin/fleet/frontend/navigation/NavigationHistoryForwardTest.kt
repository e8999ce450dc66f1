package fleet.frontend.navigation

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.performImplDoNotUse
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.tabGroup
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

class NavigationHistoryForwardTest {
  // a, b, c opened in turn, then Alt+Left twice and Alt+Right twice: a step through the history navigated as a new
  // navigation does, so it added a place and dropped the ones after it, and the second Forward found none.
  @Test
  fun `back and forward walk the whole history both ways`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val window = change { createWindow() }
        val opened = listOf("a", "b", "c").map { navigate(ViewTypeId<String>("test-pages"), it, ShowOpts(window = window)) }
        val history = asOf(transactor().lastKnownDb) { (opened.last() as TabEntity).tabGroup!!.navigationHistory }
        val steps = listOf(true, true, false, false).map { back ->
          val view = if (back) history.back() else history.forward()
          asOf(transactor().lastKnownDb) { view?.currentLocation()?.location }
        }
        assertEquals(listOf<Any?>("b", "a", "b", "c"), steps)
      }
      scope.coroutineContext[Job]!!.cancel()
    }

  // a, b, c opened in turn, then Delete History Entry on c, the current one: the position stayed past the end of the
  // shorter list, and Back threw reading the place at it.
  @Test
  fun `back after the current entry was deleted goes to the entry before it`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val window = change { createWindow() }
        val opened = listOf("a", "b", "c").map { navigate(ViewTypeId<String>("test-pages"), it, ShowOpts(window = window)) }
        val history = asOf(transactor().lastKnownDb) { (opened.last() as TabEntity).tabGroup!!.navigationHistory }
        val performed = Job()
        asOf(transactor().lastKnownDb) {
          val context = ActionContext().put(historyEntryEntityKey, history.places.last()).put(historyEntityKey, history)
          entity(ActionEntity.identifierAttr, deleteHistoryEntryActionId)!!.action
            .performImplDoNotUse(context, CoroutineScope(coroutineContext + performed))
        }
        performed.complete()
        performed.join()
        val view = history.back()
        assertEquals<Any?>("a", asOf(transactor().lastKnownDb) { view?.currentLocation()?.location })
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}

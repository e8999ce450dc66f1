package fleet.frontend.navigation

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class HistoryActionsRegistrationTest {
  @Test
  fun `the frontend plugin registers Back and Forward`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendPlugin()))
    asOf(transactor().lastKnownDb) {
      val ids = ActionEntity.all().map { it.identifier }
      assertEquals(listOf(true, true), listOf(HistoryActionId.GoBack.id in ids, HistoryActionId.GoForward.id in ids))
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}

package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import fleet.frontend.EditorPopupFactoryEntity
import fleet.frontend.code.CodePlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertNotNull

class QuickFixesPopupViewTest {
  // Alt+Enter on a problem with a fix showed nothing: the popup entity that showAltEnter makes had no view, and the
  // editor shows a popup entity through the factory registered for its type.
  @Test
  fun `the code plugin registers the view of the quick fixes popup`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(CodePlugin()))
    asOf(transactor().lastKnownDb) {
      assertNotNull(entity(EditorPopupFactoryEntity.entityTypeAttr, AltEnterPopupEntity), "the quick fixes popup has no view")
    }
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}

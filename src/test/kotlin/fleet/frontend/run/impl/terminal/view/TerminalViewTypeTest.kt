package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.run.impl.RunPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.frontend.api.terminalViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.runBlocking

class TerminalViewTypeTest {
  @Test
  fun runPluginRegistersTheTerminalViewType(): Unit = runBlocking(KernelContextElement(Transactor())) {
    assertEquals(1, loadPlugins(this, listOf(RunPlugin())).size)
    asOf(transactor().lastKnownDb) {
      // Navigating to a terminal (run plugin, new-terminal actions, goto providers) needs this view type.
      val viewType = assertNotNull(ViewTypeEntity.byId(terminalViewTypeId))
      assertEquals("Terminal", viewType.desc.displayName)
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}

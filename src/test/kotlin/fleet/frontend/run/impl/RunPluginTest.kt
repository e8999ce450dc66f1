package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.asOf
import fleet.frontend.GutterWidgetRendererEntity
import fleet.frontend.editor.components.RunGutterWidget
import fleet.frontend.navigation.ViewTypeEntity
import fleet.frontend.run.api.runViewTypeId
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.runBlocking

class RunPluginTest {
  @Test
  fun runPluginDrawsTheRunButtonsOfTheGutter(): Unit = runBlocking(KernelContextElement(Transactor())) {
    assertEquals(1, loadPlugins(this, listOf(RunPlugin())).size)
    asOf(transactor().lastKnownDb) {
      assertEquals(1, GutterWidgetRendererEntity.all().count { it.kClass == RunGutterWidget::class })
      // Running a configuration shows its output in a run tab, which needs this view type.
      assertNotNull(ViewTypeEntity.byId(runViewTypeId))
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}

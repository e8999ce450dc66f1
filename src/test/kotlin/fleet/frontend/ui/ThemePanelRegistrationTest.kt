package fleet.frontend.ui

import com.jetbrains.rhizomedb.asOf
import elnovia.model.FleetActionIds
import fleet.frontend.actions.ActionEntity
import fleet.frontend.ui.gotoPanel.GotoProviderFactoryEntity
import fleet.frontend.ui.gotoPanel.GotoThemeProvider
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class ThemePanelRegistrationTest {
  @Test
  fun frontendUiPluginRegistersTheColorThemePanelAndItsProvider(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendUiPlugin()))
    asOf(transactor().lastKnownDb) {
      assertEquals(1, ActionEntity.all().count { it.identifier == FleetActionIds.ShowGotoThemePanel.id })
      assertEquals(1, GotoProviderFactoryEntity.all().count { it[GotoProviderFactoryEntity.factoryIdAttr] == GotoThemeProvider.ID })
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}

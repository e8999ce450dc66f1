package fleet.frontend.ui

import com.jetbrains.rhizomedb.asOf
import elnovia.model.FleetActionIds
import fleet.frontend.actions.ActionEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class RecentFilesAndSwitcherActionsTest {
  // The keymap binds Ctrl+E to show-recent-files-panel and Ctrl+Tab to show-switcher; no plugin contributed these
  // actions, so the chords did nothing and the Actions popup had no Go to Recent File….
  @Test
  fun frontendUiPluginContributesRecentFilesAndSwitcherActions(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(FrontendUiPlugin()))
    asOf(transactor().lastKnownDb) {
      for (id in listOf(FleetActionIds.ShowRecentFilesPanel.id, FleetActionIds.ShowSwitcher.id, FleetActionIds.ShowSwitcherBackward.id)) {
        assertEquals(1, ActionEntity.all().count { it.identifier == id }, "$id")
      }
    }
    coroutineContext[kotlinx.coroutines.Job]!!.children.forEach { it.cancel() }
  }
}

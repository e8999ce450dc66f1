/*
 * Emits one SwitcherResult with every main-panel tab that belongs to a tab group, ordered by use
 * counter from highest to lowest.
 */
package fleet.frontend.ui.gotoPanel

import com.jetbrains.rhizomedb.byEntityType

import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.layout.tabGroup

import kotlinx.coroutines.flow.FlowCollector

internal class SwitcherSearchClosure2 : suspend (FlowCollector<SwitcherResult>) -> Unit {
  override suspend fun invoke(collector: FlowCollector<SwitcherResult>) {
    val recentsTabs = byEntityType(TabEntity::class)
      .filter {
        it.isInPanel(WindowPanel.Main)
      }
      .filter { it.tabGroup != null }
      .sortedByDescending { it.useCounter?.second?.toLong() ?: -1L }
    collector.emit(SwitcherResult(recentsTabs))
  }
}

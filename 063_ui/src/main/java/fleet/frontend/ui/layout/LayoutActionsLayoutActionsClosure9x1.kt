/*
 * Resolves the required tab group from the perform-change scope and advances that group's
 * selection to its next tab with selectNextTab.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.selectNextTab
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure9x1(private val tabGroup: Requirement<TabGroupEntity>) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    intentCallback.selectNextTab(intentCallback.getValue(tabGroup))
  }
}

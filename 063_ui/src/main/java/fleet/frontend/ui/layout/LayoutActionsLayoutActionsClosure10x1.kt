/*
 * Selects the previous tab in the required tab group, doing so within the change scope the closure
 * is invoked with.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.selectPreviousTab
import elnovia.model.Requirement

internal class LayoutActionsLayoutActionsClosure10x1(
  private val tabGroup: Requirement<TabGroupEntity>
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    intentCallback.selectPreviousTab(intentCallback.getValue(tabGroup))
  }
}

/*
 * Moves a tab into another split of the same split panel while a change is performed. All four
 * requirements are resolved through the scope when the closure is invoked. The tab is detached
 * from its current place and then added to the chosen target, activated in the required window.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.openNewSplit

import elnovia.model.Requirement

class SplitPanelActionsMoveTabToAnotherSplitActionClosure1x1(
  val splitPanelEntity: Requirement<SplitPanelEntity>,
  val tabGroupEntity: Requirement<TabGroupEntity>,
  val tabEntity: Requirement<TabEntity>,
  val window: Requirement<WindowEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    val splitPanel = intentCallback.getValue(splitPanelEntity)
    val tabGroup = intentCallback.getValue(tabGroupEntity)

    // With a single split a new one is opened, otherwise the other tab group is the target
    val split = if (splitPanel.splits.size == 1)
      intentCallback.openNewSplit(splitPanel, splitPanel.splitLayout)
    else
      splitPanel.findTabGroup { it != tabGroup }!!

    intentCallback.detach(intentCallback.getValue(tabEntity))
    split.addTab(
      intentCallback,
      intentCallback.getValue(tabEntity),
      ShowOpts(activate = true,
               window = intentCallback.getValue(window)))
  }
}

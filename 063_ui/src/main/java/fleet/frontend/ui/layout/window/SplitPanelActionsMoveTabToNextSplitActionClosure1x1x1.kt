/*
 * Performs the move-tab-to-next-split change. Given an already resolved split panel, it finds the
 * leaf after the active one and moves the tab there, focused in the given window.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.addTab
import fleet.frontend.layout.detach
import fleet.frontend.layout.findNextLeaf
import elnovia.model.Requirement

internal class SplitPanelActionsMoveTabToNextSplitActionClosure1x1x1(
  private val splitPanel: SplitPanelEntity,
  private val tabEntity: Requirement<TabEntity>,
  private val windowEntity: Requirement<WindowEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(intentCallback: PerformChangeScope) {
    // The next leaf is looked up when the change runs, from the panel's active leaf at that
    // moment.
    val nextLeaf = splitPanel.findNextLeaf(splitPanel.active)
    intentCallback.detach(intentCallback.getValue(tabEntity))
    nextLeaf.addTab(intentCallback, intentCallback.getValue(tabEntity), showOpts = ShowOpts(focus = true, windowEntity = intentCallback.getValue(windowEntity)))
  }
}

/*
 * Gives each run tab a durably stored split-pane state. When invoked with a SplitState, it returns
 * the cell that holds the tab's stored split.
 */
package fleet.frontend.run.impl.view

import androidx.compose.runtime.Composable

import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.ui.db.durableState
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitState

internal class RunNodeViewRunNodeViewSplitStateClosure1x1x2(private val tab: RunTabEntity) : @Composable (ElnoviaContext, SplitState) -> StateCell<SplitState> {
  @Composable override fun invoke(context: ElnoviaContext, v: SplitState): StateCell<SplitState> {
    // The key embeds the tab's eid, so each tab's split is stored under its own key, and v goes
    // into the closure passed as the last argument.
    return context.durableState(
      tab,
      "run-node-view-split-state-${tab.eid}",
      RunNodeViewRunNodeViewSplitStateClosure1x1x2x1(v))
  }
}

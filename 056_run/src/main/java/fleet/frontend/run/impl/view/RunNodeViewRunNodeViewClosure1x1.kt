/*
 * Renders a run node's view inside a row. If the root run node has test trees, a split view shows
 * test-tree content next to the output view; otherwise the output view alone fills the row. One
 * stretch policy sets both the split's initial state and its layout.
 */
package fleet.frontend.run.impl.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.getTestTrees
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.ui.db.durableState
import fleet.frontend.ui.db.stateWithDurableInit

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

internal class RunNodeViewRunNodeViewClosure1x1(
  private val currentTestNodes: StateCell<List<TestNodeEntity>>,
  private val rootRunNodeEntity: RunNodeEntity,
  private val tab: RunTabEntity,
  private val isInVerticalPanel: Boolean,
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(row: RowScope) {
    // Built once so that both branches draw the same output view.
    val outputView: @Composable (ElnoviaContext) -> Unit = RunNodeViewRunNodeViewOutputViewClosure1x1x1(currentTestNodes, rootRunNodeEntity)

    // Copied to a list once, so the emptiness check and the split content see the same trees.
    val testTrees = rootRunNodeEntity.getTestTrees().toList()
    if (testTrees.isNotEmpty()) {
      // Reused for the initial split state and for splitView, so the two agree; snapping is
      // disabled.
      val splitStretchPolicy = StretchPolicy.PartPreserve(SplitPart.FIRST, 240.dp, 120.dp, StretchPolicy.Snap.Disabled)
      // The cast holds only if the row scope given here is also a ElnoviaContext; otherwise it
      // throws.
      val context = row as ElnoviaContext
      // The split position is persisted per run tab.
      val splitState = context.stateWithDurableInit(
        RunNodeViewSplitDurableInitKey,
        RunNodeViewRunNodeViewSplitStateClosure1x1x1(splitStretchPolicy),
        { v -> durableState(tab, "run-node-view-split-state-${tab.eid}") { v } }
      )

      // A vertical panel stacks the parts; otherwise they sit side by side.
      context.splitView(
        direction = if (isInVerticalPanel) SplitDirection.VERTICAL else SplitDirection.HORIZONTAL,
        stretchPolicy = splitStretchPolicy,
        splitState = splitState,
        content = RunNodeViewRunNodeViewClosure1x1x1(tab, currentTestNodes, testTrees, outputView)
      )
    }
    else {
      outputView(row as ElnoviaContext)
    }
  }
}

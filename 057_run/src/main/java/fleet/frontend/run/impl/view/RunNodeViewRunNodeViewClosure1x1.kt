/*
 * Builds a row's content for a run node view. An output view for the current test nodes is always
 * created. When the root run node has test trees, that output view goes into a split next to a
 * test tree pane. Otherwise the output view fills the row by itself.
 */
package fleet.frontend.run.impl.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.getTestTrees
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.ui.db.stateWithDurableInit

import elnovia.StateCell
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitPart
import elnovia.ui.components.split.splitView
import elnovia.ui.components.split.StretchPolicy

internal class RunNodeViewRunNodeViewClosure1x1(
  private val currentTestNodes: StateCell<List<TestNodeEntity>>,
  private val rootRunNodeEntity: RunNodeEntity,
  private val tab: RunTabEntity,
  private val isInVerticalPanel: Boolean
) : (RowScope) -> Unit {
  override fun invoke(row: RowScope) {
    val outputView = RunNodeViewRunNodeViewOutputViewClosure1x1x1(currentTestNodes, rootRunNodeEntity)
    // The trees are collected into a list once, so the emptiness check and the split content work
    // on the same list.
    val testTrees = getTestTrees(rootRunNodeEntity).toList()

    // split is only needed if there is something actually shown in the side bar
    val showTestTree = testTrees.isNotEmpty()
    when (showTestTree) {
      true -> {
        // the split state is kept durable, initialized from the tab
        val split = SplitPart.FIRST
        // The first part keeps its size when the split is stretched, with 240.dp and 120.dp passed
        // as sizes and snapping turned off.
        val splitStretch = StretchPolicy.PartPreserve(split, 240.dp, 120.dp, StretchPolicy.Snap.Disabled)
        val splitState = row.stateWithDurableInit(RunNodeViewSplitDurableInitKey,
                                                   RunNodeViewRunNodeViewSplitStateClosure1x1x1(splitStretch),
                                                   RunNodeViewRunNodeViewSplitStateClosure1x1x2(tab))

        // A vertical panel gets a vertical split, and any other panel gets a horizontal one.
        splitView(if (isInVerticalPanel) SplitDirection.VERTICAL else SplitDirection.HORIZONTAL, splitStretch,
                  state = splitState,
                  content = RunNodeViewRunNodeViewClosure1x1x1(tab, currentTestNodes, testTrees, outputView))
      }
      else -> outputView(row)
    }
  }
}

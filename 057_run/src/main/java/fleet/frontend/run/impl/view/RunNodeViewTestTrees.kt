/*
 * Composable content that draws a run tab's test trees, built from the tab, the selection cell and
 * the trees to show.
 */
package fleet.frontend.run.impl.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.run.impl.test.view.renderTestTrees
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class RunNodeViewRunNodeViewClosure1x1x1x1(
      private val tab: RunTabEntity,
      private val currentTestNodes: StateCell<List<TestNodeEntity>>,
      private val testTrees: List<TestTreeEntity>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The selection cell is passed through unread, so renderTestTrees works with the stored cell
    // itself rather than a snapshot of its list.
    context.renderTestTrees(tab, currentTestNodes, testTrees)
  }
}

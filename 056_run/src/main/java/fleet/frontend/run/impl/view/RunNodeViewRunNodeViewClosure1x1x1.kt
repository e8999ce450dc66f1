/*
 * Fills a two-pane split for the run tab: the first pane renders the tab's test trees with the
 * currentTestNodes cell, and the second pane runs the output composable it was given.
 */
package fleet.frontend.run.impl.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.frontend.run.impl.RunTabEntity
import fleet.frontend.run.impl.test.view.renderTestTrees

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel

internal class RunNodeViewRunNodeViewClosure1x1x1(
  private val tab: RunTabEntity,
  private val currentTestNodes: StateCell<List<TestNodeEntity>>,
  private val testTrees: List<TestTreeEntity>,
  private val outputView: (@Composable ElnoviaContext.() -> Unit),
) : (@Composable (SplitContext, SplitModel) -> Unit) {
  @Composable
  override fun invoke(splitView: SplitContext, it: SplitModel) {
    splitView.first {
      renderTestTrees(tab = tab,
                      currentTestNodes = currentTestNodes,
                      testTrees = testTrees)
    }
    splitView.second {
      outputView()
    }
  }
}

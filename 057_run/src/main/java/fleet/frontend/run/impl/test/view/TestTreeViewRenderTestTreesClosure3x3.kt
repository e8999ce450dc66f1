/*
 * Builds the column body of the test tree view from the trees, the shared filter state cell and
 * the tree model. The header is emitted first, so it sits above the tree view.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import fleet.common.run.api.test.TestTreeEntity
import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import fleet.common.run.api.output.EntityWithOutput

internal class TestTreeViewRenderTestTreesClosure3x3(
  private val testTrees: List<TestTreeEntity>,
  private val testFiltersState: StateCell<TestFiltersState>,
  private val treeModel: TreeModel<EntityWithOutput>,
) : (ColumnScope) -> Unit {
  override fun invoke(columnScope: ColumnScope) {
    with(columnScope) {
      header(testTrees, testFiltersState)

      // fillMaxHeight lets the tree take the column's full available height below the header.
      treeView(
        model = treeModel,
        modifier = Modifier.fillMaxHeight(),
      )
    }
  }
}

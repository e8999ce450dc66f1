package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Modifier
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestTreeEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView

internal class TestTreeViewRenderTestTreesClosure3x3(
  private val testTrees: List<TestTreeEntity>,
  private val testFiltersState: StateCell<TestFiltersState>,
  private val treeModel: TreeModel<EntityWithOutput>,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(self: ColumnScope) {
    // The receiver is cast to ElnoviaContext, so this closure only works when the column scope
    // passed in is also a ElnoviaContext; any other scope throws a ClassCastException.
    val context = self as ElnoviaContext
    // The header is emitted before the tree so it sits above it in the column.
    context.header(testTrees, testFiltersState)
    context.treeView(
      model = treeModel,
      modifier = Modifier.fillMaxHeight(),
    )
  }
}

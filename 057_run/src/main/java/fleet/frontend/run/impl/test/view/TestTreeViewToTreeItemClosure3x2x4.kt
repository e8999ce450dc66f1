/*
 * Renders one test tree row. It builds a cell layout from the menu origin state, tree path, item
 * options and node, then adds a click wrapper only when the row has no children.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.theme.components.MenuOrigin
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.ui.components.clickable
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

internal class TestTreeViewToTreeItemClosure3x2x4(
  private val menuOriginState: StateCell<MenuOrigin>,
  private val path: TreePath,
  private val opts: TreeItemOpts,
  private val node: TestNodeEntity,
  private val children: List<TreeItem<EntityWithOutput>>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // Built on every invocation and used by both branches, so the cell looks the same whether or
      // not the row is clickable.
      val treeCellLayoutBuilder: @Composable (ElnoviaContext) -> Unit =
        TestTreeViewToTreeItemTreeCellLayoutBuilderClosure3x2x4x1(menuOriginState, path, opts, node)
      // Leaf nodes are wrapped in a clickable; nodes with children render the cell directly.
      if (children.isEmpty()) {
        clickable(
          onClick = TestTreeViewToTreeItemClosure3x2x4x1,
          propagate = Propagate.CONTINUE,
          content = TestTreeViewToTreeItemClosure3x2x4x2(treeCellLayoutBuilder),
        )
      } else {
        // Called directly with the current context, so a row with children gets no extra wrapper
        // around its cell.
        treeCellLayoutBuilder.invoke(context)
      }
    }
  }
}

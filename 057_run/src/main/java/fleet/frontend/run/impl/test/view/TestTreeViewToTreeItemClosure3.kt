package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MenuOrigin
import fleet.compose.theme.components.toPopupPosition
import elnovia.ElnoviaContext
import elnovia.lens
import elnovia.remember
import elnovia.state
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Renders a test node's row with its context menu: a right click on the row puts the click point into the menu
 * origin, which opens the menu there; closing the menu puts the origin back to automatic.
 */
internal class TestTreeViewToTreeItemClosure3(
  private val node: TestNodeEntity,
  private val children: List<TreeItem<EntityWithOutput>>,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, path: TreePath, opts: TreeItemOpts) {
    context.boundary {
      val menuOriginState = state<MenuOrigin> { MenuOrigin.Automatic }
      val collector = remember { ActionContextCollector() }
      withModifier(Modifier.actionContextCollector(collector)) {
        // The menu is shown while the origin is a clicked point.
        val menuShownState = lens(
          menuOriginState,
          { origin -> origin is MenuOrigin.MouseClickPoint },
          { origin, shown -> if (shown) origin else MenuOrigin.Automatic },
        )
        withCloseablePopup(
          menuShownState,
          TestTreeViewToTreeItemClosure3x2x3(collector, node),
          read(menuOriginState).toPopupPosition(),
          content = TestTreeViewToTreeItemClosure3x2x4(menuOriginState, path, opts, node, children),
        )
      }
    }
  }
}

/*
 * Builds the composable that draws one docker tree item. The right-click menu items are turned
 * into item actions once, and that list goes both to the node-controls closure and to the
 * decorated content. Context actions go on the decoration modifier only while the item holds the
 * cursor, and only there is a Copy action bound to the entity appended. Because `actions + ...`
 * builds a new list, the menu items shared with the controls and the content never include Copy.
 */
package fleet.docker.frontend.utils

import androidx.compose.runtime.Composable

import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ItemCellColors
import fleet.docker.common.DockerEntityWithName
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.components.TreePath
import elnovia.model.components.TreeState
import elnovia.ui.components.tree.TreeItemDecoration
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.components.tree.defaultTreeItemDecorationModifier

/** Renders a docker node tree item: context menu, node controls and, under the cursor, an extra Copy action. */
internal class NodesAsDockerNodeClosure4(
  private val rightClickActions: @Composable (ElnoviaContext) -> List<DockerMenuItem>,
  private val controls: (ElnoviaContext) -> List<DockerNodeControlAction<*>>,
  private val treeState: StateCell<TreeState>,
  private val text: @Composable (ElnoviaContext, TreePath, TreeItemOpts, ItemCellColors) -> Unit,
  private val entity: DockerEntityWithName,
) : @Composable (ElnoviaContext, TreePath, TreeItemOpts) -> Unit {
  @Composable override fun invoke(itemContext: ElnoviaContext, path: TreePath, opts: TreeItemOpts) = with(itemContext) {
    val actions = rightClickActions(itemContext)
    // toItemAction is an extension that needs the menu item as receiver while taking the item
    // context, hence the nested with.
    val menuItems = actions.map { item -> with(item) { itemContext.toItemAction() } }
    val nodeControls = NodesAsDockerNodeNodeControlsClosure4x1(opts, controls, treeState, path, menuItems)
    TreeItemDecoration(
      path = path,
      opts = opts,
      onClick = NodesAsDockerNodeClosure4x1,
      modifier = run {
        val m = defaultTreeItemDecorationModifier()
        // Items not under the cursor keep the default decoration modifier unchanged, with no
        // context actions attached.
        if (opts.isCursor) m.contextActions(
          (actions + DockerMenuItem.Action(
            DockerActionIds.Copy.id, "Copy", trigger = CommonTrigger.Copy, handler = NodesAsDockerNodeClosure4x2x1(entity)
          )).toContextActions()
        ) else m
      },
      ctlModifierConfig = nodeControls,
      defaultDecoratedContent = NodesAsDockerNodeClosure4x3(menuItems, opts, text, path),
    )
  }
}

/*
 * Renders a list row by calling the item's own content with the same Elnovia context and options,
 * unchanged.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListItemOpts

/**
 * It is stateless, so this single object can serve every row.
 */
internal object SpaceWorkspaceListViewSpaceWorkspaceListViewListModelClosure2 : @Composable (ElnoviaContext, ListItem<SpaceWorkspaceItem>, ListItemOpts) -> Unit {
  @Composable override fun invoke(elnovia: ElnoviaContext, row: ListItem<SpaceWorkspaceItem>, opts: ListItemOpts) {
    row.content.invoke(elnovia, opts)
  }
}

/*
 * Renders one workspace row as a rounded-border list item, building its content closure from the
 * stored workspace entity.
 */
package fleet.plugins.space.view

import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.WorkspaceEntity
import fleet.supervisor.impl.welcomescreen.workspaces.roundedBorderListItem
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class SpaceWorkspaceListViewToListItemClosure2(
  private val item: SpaceWorkspaceItem,
  private val pluginScope: PluginScope,
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    // The cast throws if the item is not a Workspace. A missing entity returns early, so nothing
    // is drawn for that row.
    val workspace = lookupOne(WorkspaceEntity::id, (item as SpaceWorkspaceItem.Workspace).workspaceId) ?: return
    context.roundedBorderListItem(opts, SpaceWorkspaceListViewToListItemClosure2x1(workspace, item, pluginScope))
  }
}

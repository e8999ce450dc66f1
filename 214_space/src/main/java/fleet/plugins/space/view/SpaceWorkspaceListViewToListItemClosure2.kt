/*
 * Renders one Space workspace as a list row: it looks the entity up by id, draws nothing if it is
 * absent, and otherwise fills a rounded-border item with a column holding a full-width top box and
 * a bottom row, each built by its own composable closure from the colors that
 * roundedBorderListItem supplies.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.WorkspaceEntity
import fleet.supervisor.impl.welcomescreen.workspaces.roundedBorderListItem

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal class SpaceWorkspaceListViewToListItemClosure2(
  private val item: SpaceWorkspaceItem,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, opts: ListItemOpts) {
    // The item must be the Workspace case or the cast throws; the nullable cast lets an id with no
    // matching entity fall through to the return.
    val workspace = entityOnNonUniqueAttribute(
      WorkspaceEntity.idAttr, (item as SpaceWorkspaceItem.Workspace).workspaceId
    ) as WorkspaceEntity? ?: return // nothing to render when the workspace entity is gone
    
    context.roundedBorderListItem(opts) { colors ->
      Column(modifier = Modifier.weight(1f)) {
        Box(
          modifier = Modifier.fillMaxWidth(),
          content = SpaceWorkspaceListViewToListItemClosure2x1x1x1(context, workspace, item, colors, pluginScope),
        )
        Spacer(Modifier.height(6.dp))
        Row(content = SpaceWorkspaceListViewToListItemClosure2x1x1x2(workspace, colors, item))
      }
    }
  }
}

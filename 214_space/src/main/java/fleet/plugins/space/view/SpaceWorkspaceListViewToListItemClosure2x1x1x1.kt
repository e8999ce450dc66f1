/*
 * Draws the content of one workspace entry inside a parent Box. A start-aligned group shows a
 * status indicator and the workspace name, and an end-aligned group shows the workspace's actions.
 * Both groups fill the full width of the same box, so only their alignment keeps them apart. The
 * status and actions come from the workspace entity, while the name comes from the item. The item
 * must be a SpaceWorkspaceItem.Workspace, or the cast throws when composed.
 */
package fleet.plugins.space.view

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.kernel.plugins.PluginScope
import fleet.plugins.space.WorkspaceEntity

internal class SpaceWorkspaceListViewToListItemClosure2x1x1x1(val context: ElnoviaContext,
                                                               val workspace: WorkspaceEntity,
                                                               val item: SpaceWorkspaceItem,
                                                               val colors: ItemCellColors,
                                                               val pluginScope: PluginScope) : @Composable (BoxScope) -> Unit {
  /**
   * The context becomes an implicit receiver for every call inside the body.
   */
  @Composable override fun invoke(scope: BoxScope) = with(context) {
    with(scope) {
      Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterStart) {
        Row {
          // The status is read from the entity's display and deletion states, with a size argument
          // of 8.dp.
          workspaceStatus(workspace.displayState, workspace.deletionState, 8.dp)
          Spacer(Modifier.width(8.dp))
          // The name uses colors.text, so it follows the colors the caller supplies.
          UiText((item as SpaceWorkspaceItem.Workspace).name, color = colors.text)
        }
      }
      // This box also spans the full width but aligns to the end, so it overlaps the first box and
      // keeps the actions at the right edge.
      Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
        Row {
          WorkspaceActions(workspace, pluginScope)
        }
      }
    }
  }
}

/*
 * Draws the trailing slot of a recent-workspace list row. A running workspace gets an active
 * marker. Otherwise, while the row is hovered, it shows a remove button whose click goes to a
 * separate closure built from the plugin scope and the workspace's delete callback.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.noriaCollectIsHoveredAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier

import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.list.ListItemOpts

internal class WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x1(
  private val ws: RecentWorkspace,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, listItemOpts: ListItemOpts) = with(context) {
    // The delete callback is read before branching, so the click closure keeps the one present at
    // composition.
    val onDelete = ws.onDelete
    // Running is checked first, so a running workspace never offers removal. A row that is neither
    // running nor hovered renders nothing here.
    when {
      ws.running -> Icon(IconKeys.moduleActive, modifier = Modifier.tooltip("Already opened workspace"))
      listItemOpts.isHovered -> {
        // The source is remembered only while this branch is composed, so it is recreated each
        // time the row becomes hovered. It tracks hover over the icon alone, apart from the row.
        val interactionSource = remember { MutableInteractionSource() }
        val isHovered by interactionSource.noriaCollectIsHoveredAsState()
        // Clicks pass a null indication below, so this tint switch is the icon's only hover
        // feedback.
        val textColor = if (isHovered) theme[ThemeKeys.textPrimary]
        else theme[ThemeKeys.textDimmed]
        Icon(IconKeys.close,
             modifier = Modifier
               .nonFocusable()
               .clickable(interactionSource = interactionSource, indication = null,
                          onClick = WorkspaceDescriptionRecentWorkspacesMenuItemsItemsClosure2x1x1(pluginScope, onDelete))
               .tooltip("Remove from Recent Workspaces"),
             colorOverrides = mapOf("icon" to textColor))
      }
    }
  }
}

/*
 * Adds one item to the file tree context menu, which triggers the two-file diff action in the
 * given focus context.
 */
package fleet.diff.frontend

import fleet.compose.theme.components.MenuItem
import fleet.frontend.filetree.extension.internal.FilesTreeMenuExtender
import fleet.frontend.ui.components.ActionMenuItem
import elnovia.ReadScope
import elnovia.model.ActionContext

internal class DiffFileContextMenuItemExtender : FilesTreeMenuExtender {
  override fun ReadScope.menuItems(focusAnchor: ActionContext): List<MenuItem> =
    listOfNotNull(ActionMenuItem(DiffActionIds.DiffTwoFiles.id, focusAnchor))
}

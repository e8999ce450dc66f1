/*
 * Draws the row content for a workspace root in the file tree. The row holds the root's name with
 * matcher highlighting, an optional status tail, and, for a broken root, a "Disconnected" or "Not
 * found" label with a "Remove" link. The text color falls back to secondary text unless the root
 * is both accessible and existing, and both labels reuse that color. The class implements the
 * composable four-argument function type itself, so the tree calls invoke with the row scope,
 * path, item options and cell colors.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.name
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.layout.window.localWindowEntity

import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.text.Link

class WorkspaceRootTreeItemRenderClosure2x3(
  private val workspaceRootHeight: Dp,
  private val workspaceRootTreeItem: WorkspaceRootTreeItem,
  private val exists: Boolean,
  private val workspaceRootItem: WorkspaceRootTreeItem,
) : @Composable (RowScope, TreePath, TreeItemOpts, ItemCellColors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, path: TreePath, treeItemOpts: TreeItemOpts, colors: ItemCellColors) {
    with(rowScope) {
      if (!treeItemOpts.isToggleable) {
        // When the row has no toggle, an 8.dp-wide gap of workspaceRootHeight takes its place, so
        // the row still gets that height.
        Spacer(Modifier.size(8.dp, workspaceRootHeight))
      }
      // Example: an accessible root that does not exist gets colors.secondaryText, and so does its
      // "Not found" label below.
      val color = when {
        workspaceRootTreeItem.accessible && exists -> colors.text
        else -> colors.secondaryText
      }

      UiText(
        text = buildStringWithMatcher(
          workspaceRootTreeItem.fileAddress.name,
          treeItemOpts.matcher,
          TextStyleKeys.defaultSemiBold,
          color
        ),
        paragraphStyle = ElnoviaParagraphStyle.multiline,
        fontStyle = TextStyleKeys.defaultSemiBold,
      )
      // The status tail appears only for a healthy root whose root has showRootsStatus enabled.
      if (workspaceRootTreeItem.accessible && exists && workspaceRootTreeItem.root.showRootsStatus) {
        RootStatusTail(
          listOf(workspaceRootTreeItem.fileAddress),
          buttonStyle = ghostButtonStyle(),
        )
      }
      // Inaccessibility wins over absence: because of the else-if, a root that is both
      // inaccessible and missing shows only "Disconnected".
      if (!workspaceRootTreeItem.accessible) {
        Spacer(Modifier.width(8.dp))
        UiText(
          text = "Disconnected",
          color = color,
          fontStyle = TextStyleKeys.defaultItalic,
        )
        Spacer(Modifier.width(6.dp))
        // The window is read here, during composition, because a composition local cannot be read
        // inside the non-composable click handler; the handler object captures it instead.
        val window: WindowEntity = localWindowEntity.current
        Link(
          "Remove",
          TextStyleKeys.defaultItalic,
          onClick = WorkspaceRootTreeItemRenderClosure2x3x1(workspaceRootTreeItem, window, workspaceRootItem),
        )
      }
      else if (!exists) {
        Spacer(Modifier.width(8.dp))
        UiText(
          text = "Not found",
          color = color,
          fontStyle = TextStyleKeys.defaultItalic
        )
        Spacer(Modifier.width(6.dp))
        val window: WindowEntity = localWindowEntity.current
        Link(
          "Remove",
          TextStyleKeys.defaultItalic,
          onClick = WorkspaceRootTreeItemRenderClosure2x3x2(workspaceRootTreeItem, window, workspaceRootItem),
        )
      }
    }
  }
}

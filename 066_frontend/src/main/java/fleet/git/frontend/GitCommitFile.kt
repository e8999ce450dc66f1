/*
 * Adapts a GitDelta into an entry for a changed-files tree. The status, paths and worktree root
 * are read from the delta once, at construction, and the key, name and icon come from the new
 * path. toTreeItem builds a leaf node whose body is drawn by ChangedItem, and render draws the
 * name through renderNameAndMoved.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.api.name
import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedFileItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.diff.frontend.path
import fleet.frontend.VcsStatus
import fleet.frontend.fsd.fileIcon

import elnovia.ClosureContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

class GitCommitFile(override val delta: GitDelta) : ChangedFileItem {

  override val status: VcsStatus = delta.vcsStatus
  override val fileAddress: FileAddress = delta.path
  override val workspaceRoot: FileAddress = delta.repository.worktree
  override val oldFileAddress: FileAddress? = delta.oldPath

  /**
   * Keyed by the string form of the new path, so two deltas with the same new path get equal keys.
   */
  override val key: Any = fileAddress.toString()
  override val name: String = fileAddress.name
  override val icon: ThemeKey<String> = fileIcon(fileAddress)

  /**
   * textToMatch is the bare file name, so tree filtering matches the name and not the directory
   * part.
   */
  override fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> =
    TreeItem(key, this, "item", expandable = false, calculateXOffset = offset, textToMatch = name) { treePath, opts ->
      val displayOpts = ChangedItemDisplayOpts(false, showHint, false, startPadding)
      ChangedItem(treePath, opts, this@GitCommitFile, displayOpts)
    }

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    renderNameAndMoved(delta, workspaceRoot, colors, opts, showHint)
  }
}

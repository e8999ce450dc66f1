package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedDirectoryItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.VcsStatus
import com.intellij.openapi.util.text.Strings

import elnovia.ClosureContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Directory row of a commit's changes tree: it only groups the files of a commit under their
 * folder, with no stage or resolve actions of its own.
 */
class GitCommitDirectory(
  override val fileAddress: FileAddress,
  override val workspaceRoot: FileAddress,
  override val path: String,
  override val size: Int,
  override val children: List<ChangedItem>,
) : ChangedDirectoryItem {

  override val key: Any = path
  override val name: String = path

  /**
   * A directory carries no status of its own; only its files do.
   */
  override val status: VcsStatus = VcsStatus.Unchanged
  override val icon: ThemeKey<String>? = null

  override fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> {
    // Nested directories show their file count, plain files do not.
    val childTrees = children.map { it.toTreeItem(startPadding, offset, it is ChangedDirectoryItem) }
    return TreeItem(key, this, "dir", expandable = true, collapsable = true, calculateXOffset = offset, children = { childTrees }, textToMatch = name) { treePath, opts ->
      ChangedItem(treePath, opts, this@GitCommitDirectory, ChangedItemDisplayOpts(false, showHint, true, startPadding))
    }
  }

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    renderNameAndHint(name, if (showHint) "$size ${if (size == 1) "file" else Strings.pluralize("file")}" else null, colors, opts)
  }
}

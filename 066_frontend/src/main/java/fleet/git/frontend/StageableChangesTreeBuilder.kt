/*
 * Builds directory nodes for a changes tree of stageable entries, deriving each directory's busy,
 * enabled and checkbox state from its stageable children. The modifier and control-rendering
 * functions are passed to every directory created. Each directory also holds a flat list of the
 * stageable files beneath it.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.frontend.ChangedDirectoryItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangesTreeBuilder
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItem

internal class StageableChangesTreeBuilder(
  private val makeModifier: (TreeItem<out ChangedItem>, Boolean, PluginScope) -> Modifier,
  private val renderControls: @Composable (ElnoviaContext, ItemCellColors, ChangedItem, isMouseHovered: Boolean) -> Unit,
) : ChangesTreeBuilder(stageableFilesTreeXOffset) {

  override fun makeDirectoryItem(
    address: FileAddress,
    worktree: FileAddress,
    path: String,
    size: Int,
    children: List<ChangedItem>,
  ): ChangedDirectoryItem {
    // Children that are not StageableItem are skipped, so they affect neither the flags nor the
    // checkbox.
    val stageables: List<StageableItem> = children.mapNotNull { it as? StageableItem }
    val busy = stageables.any(StageableItem::busy)
    // With no stageable children, all() yields true, so such a directory counts as enabled.
    val enabled = stageables.all(StageableItem::enabled)
    // The directory is checked when every child is, partial when any child is at least partly staged
    val checkbox = stageables.fold(Pair(0, 0)) { (checked, partial), item ->
      when (item.staged) {
        CheckboxState.Checked -> Pair(checked + 1, partial)
        CheckboxState.Partial -> Pair(checked, partial + 1)
        else -> Pair(checked, partial)
      }
    }.let { (checked, partial) ->
      when {
        // Example: children Checked, Partial, Unchecked fold to (1, 1) and give Partial; with no
        // stageable children 0 equals the size, giving Checked.
        checked == stageables.size -> CheckboxState.Checked
        checked > 0 || partial > 0 -> CheckboxState.Partial
        else -> CheckboxState.Unchecked
      }
    }
    return object : StageableDirectory(
      address,
      worktree,
      path,
      size,
      children,
      stageables.flatMap {
        /**
         * A nested directory contributes its already collected files, so subtrees are not walked
         * again.
         */
        when (it) {
          is StageableFile -> listOf(it)
          is StageableDirectory -> it.files
          else -> emptyList()
        }
      },
      makeModifier,
      renderControls,
    ) {
      // These values are computed once when the node is built.
      override val busy = busy
      override val enabled = enabled
      override val staged = checkbox
    }
  }
}

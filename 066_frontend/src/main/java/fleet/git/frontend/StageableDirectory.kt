/*
 * Represents a directory node in a changed-files tree whose staging and conflict actions fan out
 * to the files it holds. toTreeItem turns the node and its children into a tree item, passing the
 * injected makeModifier and renderControls functions into the row content. render draws the
 * directory's own name with an optional file-count hint. setStaged and markResolved both collect
 * the vcsStatus of each entry in files and hand that list to a shared helper, so the directory
 * acts on files rather than on children.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.intellij.openapi.util.text.Strings
import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.diff.frontend.ChangedDirectoryItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.LocalPluginScope
import fleet.frontend.VcsStatus
import fleet.kernel.plugins.PluginScope
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

public abstract class StageableDirectory(public override val fileAddress: FileAddress,
                                         public override val workspaceRoot: FileAddress,
                                         public override val path: String,
                                         public override val size: Int,
                                         public override val children: List<ChangedItem>,
                                         public val files: List<StageableFile>,
                                         private val makeModifier: (childTree: TreeItem<out ChangedItem>, isCursor: Boolean, scope: PluginScope) -> Modifier,
                                         private val renderControls: @Composable (scope: ElnoviaContext, colors: ItemCellColors, item: ChangedItem, isCursor: Boolean) -> Unit,
) : ChangedDirectoryItem, StageableItem {

  /**
   * Key and name both come from path, so two directories with the same path get the same tree key.
   */
  public override val key: String = path
  override val name: String = path
  /**
   * A directory always reports Unchanged, since the changes belong to the files under it.
   */
  public override val status: VcsStatus = VcsStatus.Unchanged
  public override val icon: ThemeKey<String>? = null

  public override fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> {
    // Only directory children get showHint true, so nested folders show a file count while file
    // rows do not.
    val childTrees = children.map {
      it.toTreeItem(startPadding, offset, it is ChangedDirectoryItem)
    }
    // The row content needs the finished tree item to build its modifier.
    lateinit var treeItem: TreeItem<ChangedItem>
    treeItem = TreeItem(
      key,
      this,
      "dir",
      expandable = true,
      collapsable = true,
      calculateXOffset = offset,
      children = { childTrees },
      textToMatch = name,
    ) { treePath, treeItemOpts ->
      StageableItem(treePath, treeItemOpts, this@StageableDirectory, ChangedItemDisplayOpts(false, showHint, true, startPadding), makeModifier(treeItem, treeItemOpts.isCursor, LocalPluginScope.current), renderControls)
    }
    return treeItem
  }

  override suspend fun setStaged(staged: Boolean) {
    // Stages or unstages every entry in files with one toggleStatus call, not by recursing through
    // children.
    toggleStatus(files.map { it.vcsStatus }, staged)
  }

  override suspend fun markResolved() {
    markFilesResolved(files.map { it.vcsStatus })
  }

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    (this as ElnoviaContext).renderBusyText(busy, colors) { busyColors ->
      this@render.renderNameAndHint(
        name = name,
        hint = if (showHint) "$size ${if (size == 1) "file" else Strings.pluralize("file")}" else null,
        colors = busyColors,
        opts = opts
      )
    }
  }
}

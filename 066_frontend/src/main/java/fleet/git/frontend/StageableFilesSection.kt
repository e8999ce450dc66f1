/*
 * Represents a named group of changed items as one tree node that can stage, unstage or resolve
 * its files together. toTreeItem builds the node and draws each row through StageableItem, using
 * the modifier factory and control renderer passed in. setStaged and markResolved pass on only the
 * VCS statuses of the StageableFile entries in changes.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.api.FileAddress
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.VcsStatus
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

internal data class StageableFilesSection(
  override val name: String,
  override val icon: ThemeKey<String>?,
  override val busy: Boolean,
  override val enabled: Boolean,
  override val staged: CheckboxState,
  val children: List<TreeItem<ChangedItem>>,
  val changes: List<ChangedItem>,
  val alwaysVisible: Boolean,
  private val makeModifier: (TreeItem<out ChangedItem>, Boolean, PluginScope) -> Modifier,
  private val renderControls: @Composable ElnoviaContext.(ItemCellColors, ChangedItem, Boolean) -> Unit,
) : ChangedItem, StageableItem {
  // VCS entities of the changes that are stageable files
  private val stageableChildren = changes.mapNotNull { (it as? StageableFile)?.vcsStatus }

  /**
   * The section name serves as both tree key and height key, so two sections with the same name
   * share a key.
   */
  override val key = name
  /**
   * A section stands for no single file, so it has no addresses and reports Unchanged.
   */
  override val workspaceRoot: FileAddress? = null
  override val fileAddress: FileAddress? = null
  override val status = VcsStatus.Unchanged

  override fun toTreeItem(
    startPadding: Dp,
    offset: ClosureContext.(Int) -> Dp,
    showHint: Boolean,
  ): TreeItem<ChangedItem> {
    // the render closure needs the item it belongs to
    lateinit var treeItem: TreeItem<ChangedItem>
    // Starts expanded when alwaysVisible is set or there is at least one change, so an empty
    // section that is not always visible starts collapsed; its child rows come from children, not
    // from changes.
    treeItem = TreeItem(
      key = key,
      item = this,
      heightKey = key,
      expandable = true,
      collapsable = true,
      autoExpand = alwaysVisible || changes.isNotEmpty(),
      calculateXOffset = offset,
      children = { children },
      textToMatch = "",
      content = { treePath, treeOpts ->
        StageableItem(
          treePath,
          treeOpts,
          this@StageableFilesSection,
          ChangedItemDisplayOpts(true, showHint, false, startPadding),
          makeModifier(treeItem, treeOpts.isCursor, localPluginScope.current),
          renderControls,
        )
      }
    )
    return treeItem
  }

  /**
   * Entries in changes that are not StageableFile are skipped, and an empty list is still passed
   * to toggleStatus.
   */
  override suspend fun setStaged(staged: Boolean) {
    toggleStatus(stageableChildren, staged)
  }

  /**
   * Uses the same filtered statuses as setStaged.
   */
  override suspend fun markResolved() {
    markFilesResolved(stageableChildren)
  }

  /**
   * The hint counts every entry in changes, stageable or not; for example, three changes show "3".
   */
  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    (this as ElnoviaContext).renderBusyText(busy, colors) { busyColors ->
      this@render.renderNameAndHint(
        this@StageableFilesSection.name,
        if (showHint) changes.size.toString() else null,
        busyColors,
        opts,
      )
    }
  }
}

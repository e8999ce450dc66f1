/*
 * Adapts a git file status entity into a stageable row of the changed-files tree. Most properties
 * are getters that read the entity each time they are accessed, while delta, fileAddress and key
 * are fixed when the wrapper is built. toTreeItem wraps the file in a non-expandable tree node
 * whose content calls StageableItem with the injected modifier factory and controls renderer.
 * render draws the file name with a busy state and a marker for unsaved edits, and staging and
 * resolving pass the single entity to list-based operations.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import com.jetbrains.rhizomedb.entity

import fleet.api.FileAddress
import fleet.api.name
import fleet.common.document.DocumentFileEntity
import fleet.common.document.isDirty
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.diff.frontend.ChangedFileItem
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.ChangedItemDisplayOpts
import fleet.frontend.VcsStatus
import fleet.frontend.fsd.fileIcon
import fleet.frontend.localPluginScope
import fleet.kernel.plugins.PluginScope

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItem
import elnovia.ui.components.tree.TreeItemOpts

/**
 * Equality and hashCode cover the entity and both function parameters, so wrappers built with
 * different lambda instances compare unequal even for the same entity.
 */
data class StageableFile(val vcsStatus: FileStatusEntity,
                                  private val makeModifier: (item: TreeItem<out ChangedItem>, isCursor: Boolean, scope: PluginScope) -> Modifier,
                                  private val renderControls: @Composable ElnoviaContext.(ItemCellColors, ChangedItem, Boolean) -> Unit) : ChangedFileItem, StageableItem {

  /**
   * Built once from the status captured at construction; unlike the getters below, it is not
   * recomputed if the entity's fields change later. The address is captured the same way, so the
   * tree's focus data can still name the file after a commit has removed its status entity.
   */
  override val delta: GitChangesDelta = GitChangesDelta(vcsStatus)
  override val fileAddress: FileAddress = delta.newPath
  override val workspaceRoot: FileAddress get() = vcsStatus.repo.worktree
  override val oldFileAddress: FileAddress? get() = vcsStatus.oldAddress
  override val busy: Boolean get() = vcsStatus.busy
  /**
   * Rows are disabled for as long as the repository is locked.
   */
  override val enabled: Boolean get() = !vcsStatus.repo.locked
  override val staged: CheckboxState get() = vcsStatus.toCheckboxState()
  /**
   * The entity id keeps the row key the same when a new wrapper is built for the same entity.
   */
  override val key: Any = vcsStatus.eid

  override val status: VcsStatus get() = vcsStatus.toSimpleStatus().toVcsStatus()
  override val name: String get() = vcsStatus.address.name
  override val icon: ThemeKey<String> get() = fileIcon(vcsStatus.address)

  override fun toTreeItem(startPadding: Dp, offset: ClosureContext.(Int) -> Dp, showHint: Boolean): TreeItem<ChangedItem> {
    // The item's content refers back to the item itself when building its modifier.
    lateinit var treeItem: TreeItem<ChangedItem>
    // The content lambda runs only when the row is rendered, after this assignment, so treeItem is
    // already initialised when it is read.
    treeItem = TreeItem(
      key = key,
      item = this,
      heightKey = "item",
      expandable = false,
      calculateXOffset = offset,
      textToMatch = name
    ) { treePath: TreePath, treeOpts: TreeItemOpts ->
      StageableItem(
        treePath,
        treeOpts,
        this@StageableFile,
        ChangedItemDisplayOpts(false, showHint, false, startPadding),
        makeModifier.invoke(treeItem, treeOpts.isCursor, localPluginScope.current),
        renderControls
      )
    }
    return treeItem
  }

  override suspend fun setStaged(staged: Boolean) {
    // The shared bulk operation takes a list, so the single entity is wrapped in one.
    toggleStatus(listOf(vcsStatus), staged)
  }

  override suspend fun markResolved() {
    markFilesResolved(listOf(vcsStatus))
  }

  @Composable
  override fun RowScope.render(showHint: Boolean, colors: ItemCellColors, opts: TreeItemOpts) {
    // A file with no open document entity counts as not dirty.
    val isDirty = entity(DocumentFileEntity.fileAddressAttr, vcsStatus.address)?.isDirty ?: false
    // Marks files whose document has unsaved changes.
    val suffix = if (isDirty) " \u2022" else ""
    (this as ElnoviaContext).renderBusyText(busy, colors) { busyColors ->
      renderNameAndMoved(delta, workspaceRoot, busyColors, opts, showHint, suffix)
    }
  }
}

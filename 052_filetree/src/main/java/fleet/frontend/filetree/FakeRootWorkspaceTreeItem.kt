package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.exists
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

/**
 * This is a fake item in the uppermost hierarchy. It serves the sole purpose to host the first level of children,
 * which are actually [WorkspaceRootTreeItem].
 * */
internal data class FakeRootWorkspaceTreeItem(
  val roots: Set<SharedWorkspaceRootEntity>,
  private val workspaceTreeTabEntity: WorkspaceTreeTabEntity,
  private val pluginScope: PluginScope,
) : WorkspaceTreeItem {
  /**
   * All fake roots share the same key, so they never compare as different tree items.
   */
  override val key: Any = Unit
  /**
   * A new tree root is built from the tab entity, so the workspace roots below get the same tab
   * behaviour as the rest of the tree.
   */
  override val root: WorkspaceTreeRoot = FSWorkspaceTreeRoot(workspaceTreeTabEntity)
  override val name: String = ""
  override var tooltip: (() -> TooltipData)? = null

  /**
   * Expand, confirm and select do nothing, because this item is never rendered or chosen.
   */
  override fun expand(context: ActionContext) {}

  override val expandable: Boolean = true
  override fun confirm(context: ActionContext) {}

  override suspend fun select(context: ActionContext) {}
  override var writable: Boolean = false
  override var allowCreateChild: Boolean = false

  override suspend fun rename(newName: String): ValidationError? = null

  override fun cancelRename(newName: String?, performRename: Boolean) {}

  override fun validateName(newName: String): ValidationError? = null

  /**
   * Rebuilt and sorted on every access, so the order follows the current set of roots without
   * caching it; a held root that was retracted since is left out.
   */
  override val children: List<WorkspaceTreeItem>
    get() = roots.asSequence().filter { it.exists() }.map { root ->
      WorkspaceRootTreeItem(root.dirAddress, pluginScope, this, this.root)
    }.sortedFileItems().toList()

  /**
   * It is the top of the hierarchy, so it has no parent.
   */
  override var parent: WorkspaceTreeItem? = null

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
    // Nothing to render for this fake item
  }
}

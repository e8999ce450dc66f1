/*
 * Represents one host as an invisible top-level node of the workspace tree: it renders nothing,
 * has an empty name and no parent, ignores expand, select and confirm, and accepts any rename. Its
 * children are rebuilt on every read from the host's file-system roots wrapped as file items, plus
 * the pending new-file entries for this root and host that have no parent.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.entities
import fleet.api.HostId
import fleet.frontend.filetree.fsentry.internal.fsRoots
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

class FsServiceWorkspaceTreeItem(
  val hostId: HostId,
  private val workspaceTreeRoot: WorkspaceTreeRoot,
) : WorkspaceTreeItem {
  /**
   * The key is the host ID, so two items for the same host share a key.
   */
  override val key: Any = hostId

  override val root: WorkspaceTreeRoot
    get() = workspaceTreeRoot
  override val name: String
    get() = ""
  override val tooltip: (() -> TooltipData)?
    get() = null
  override val expandable: Boolean
    get() = true
  override val writable: Boolean
    get() = false
  override val allowCreateChild: Boolean
    get() = false
  override val parent: WorkspaceTreeItem?
    get() = null

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {

  }

  override fun expand(context: ActionContext) {}
  override suspend fun select(context: ActionContext) {}
  override fun confirm(context: ActionContext) {}

  @Suppress("RedundantSuspendModifier")
  override suspend fun rename(newName: String): ValidationError? = null
  override fun cancelRename(newName: String?, performRename: Boolean) {}
  override fun validateName(newName: String): ValidationError? = null
  override val children: List<WorkspaceTreeItem>
    get() {
      // Pending new-file entries of this host with no parent belong at the top level, beside the
      // host's file-system roots.
      val newFileItems = entities(NewFileInTreeEntity.rootAttr, root).filter {
        it.parent == null && it.hostId == hostId
      }.map {
        NewFileWorkspaceTreeItem(it, it.directory, this, root)
      }
      val itemsFromFs = fsRoots(hostId).asSequence().map {
        FileWorkspaceTreeItemImpl(it, this, workspaceTreeRoot)
      }
      // Sorting runs after the merge, so new-file entries take their place among the roots in the
      // order sortedFileItems gives rather than being appended.
      return (itemsFromFs + newFileItems).sortedFileItems().toList()
    }
}

/*
 * Defines what each node of the workspace tree offers: identity, place in the hierarchy,
 * capabilities, reactions to expand, confirm and select, a rename flow with name validation, and
 * its own rendering.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

interface WorkspaceTreeItem {
  val key: Any
  val root: WorkspaceTreeRoot
  val name: String
  val tooltip: (() -> TooltipData?)?
  val expandable: Boolean
  val writable: Boolean
  val allowCreateChild: Boolean
  val parent: WorkspaceTreeItem?
  val children: List<WorkspaceTreeItem>

  fun expand(context: ActionContext)
  fun confirm(context: ActionContext)
  suspend fun select(context: ActionContext)

  suspend fun rename(newName: String): ValidationError?
  fun cancelRename(
    newName: String?,
    performRename: Boolean,
  )

  fun validateName(newName: String): ValidationError?

  fun treePath(): TreePath {
    // Walks parents up to the root, reverses so the root comes first, and wraps each key around
    // the path so far. For root R, folder D and file F, this gives TreePath(F, TreePath(D,
    // TreePath(R, null))). The sequence always starts with this item, so the fold never ends in
    // null.
    return generateSequence(this) { it.parent }
      .toList()
      .asReversed()
      .fold<WorkspaceTreeItem, TreePath?>(null) { acc, entry -> TreePath(entry.key, acc) }!!
  }

  @Composable
  fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts)
}

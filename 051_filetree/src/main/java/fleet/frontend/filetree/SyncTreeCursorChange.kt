/*
 * Applies a DialogUpdate.UpdateCursor to the tree's selection in a change. Nothing happens if the
 * dialog is gone or its current directory differs from the update's. Otherwise a non-null path
 * becomes the selection, and null clears it.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

internal class SyncTreeCursorChange(
  private val dialog: FileDialogEntity,
  private val update: DialogUpdate,
  private val pathToSelect: TreePath?,
  private val treeModel: TreeModel<WorkspaceTreeItem>
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // Any DialogUpdate variant other than UpdateCursor throws on this cast.
    if (dialog.exists() && currentDirectory(dialog) == (update as DialogUpdate.UpdateCursor).currentDirectory) {
      when {
        pathToSelect != null -> treeModel.select(pathToSelect)
        else -> treeModel.state.update(clearTreeSelection)
      }
    }
  }
}

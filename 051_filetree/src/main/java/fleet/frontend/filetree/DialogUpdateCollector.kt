/*
 * Applies each dialog update from a flow as a database change. Target updates go straight into one
 * change transaction. Cursor updates first expand the tree model down to the entry, then pass the
 * resulting path and the model into their transaction.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeModel

internal class DialogUpdateCollector(
  private val treeModel: TreeModel<WorkspaceTreeItem>,
  private val dialog: FileDialogEntity,
) : FlowCollector<DialogUpdate> {
  override suspend fun emit(update: DialogUpdate) {
    when (update) {
      is DialogUpdate.UpdateTarget -> {
        // Target updates do no tree work, so only the dialog and the update go into the change.
        change { SyncTreeTargetChange(dialog, update).apply() }
      }
      is DialogUpdate.UpdateCursor -> {
        // The tree is expanded to the entry before the transaction starts
        val path: TreePath = treeModel.root.expandCommand(update.entry)
        change { SyncTreeCursorChange(dialog, update, path, treeModel).apply() }
      }
    }
  }
}

/*
 * Applies a rename in a coroutine. It renames the item to newName and stores the returned error in
 * errorState.
 */
package fleet.frontend.filetree

import fleet.frontend.util.ValidationError
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell

internal class WorkspaceTreeRenameTreeItemTextInputModelClosure4x1(
  private val workspaceItem: WorkspaceTreeItem,
  private val newName: String,
  private val errorState: StateCell<ValidationError?>,
): (suspend (CoroutineScope) -> Unit) {
  override suspend fun invoke(scope: CoroutineScope) {
    val error = workspaceItem.rename(newName)
    errorState.update { error }
    // The item leaves rename mode only when rename reports no error. Otherwise the error stays in
    // errorState and renaming continues.
    if (error == null) {
      change {
        with(workspaceItem.root) {
          stopRenaming(workspaceItem)
        }
      }
    }
  }
}

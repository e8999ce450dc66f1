/*
 * Runs inside a change scope and ends the rename by calling stopRenaming for the item on that
 * item's root.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope

internal class WorkspaceTreeRenameTreeItemTextInputModelClosure3x1(
  private val workspaceItem: WorkspaceTreeItem,
): ((ChangeScope) -> Unit) {
  override fun invoke(changeAsync: ChangeScope) {
    with(changeAsync) {
      with(workspaceItem.root) {
        stopRenaming(workspaceItem)
      }
    }
  }
}

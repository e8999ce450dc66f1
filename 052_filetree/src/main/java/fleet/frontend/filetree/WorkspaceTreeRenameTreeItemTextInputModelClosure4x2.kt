/*
 * Like WorkspaceTreeRenameTreeItemTextInputModelClosure2x1, it discards the previous error and
 * returns the captured item's validateName result for newName.
 */
package fleet.frontend.filetree

import fleet.frontend.util.ValidationError

internal class WorkspaceTreeRenameTreeItemTextInputModelClosure4x2(
  private val workspaceItem: WorkspaceTreeItem,
  private val newName: String,
): ((ValidationError?) -> ValidationError?) {
  override fun invoke(string: ValidationError?): ValidationError? {
    return workspaceItem.validateName(newName)
  }
}

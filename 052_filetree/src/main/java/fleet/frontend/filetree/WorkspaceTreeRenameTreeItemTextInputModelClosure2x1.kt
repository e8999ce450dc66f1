/*
 * Updates an error state by ignoring the previous value and returning the captured item's
 * validateName result for newName.
 */
package fleet.frontend.filetree

import fleet.frontend.util.ValidationError

internal class WorkspaceTreeRenameTreeItemTextInputModelClosure2x1(private val workspaceItem: WorkspaceTreeItem, private val newName: String): ((ValidationError?) -> ValidationError?) {
  override fun invoke(string: ValidationError?): ValidationError? {
    return workspaceItem.validateName(newName)
  }
}

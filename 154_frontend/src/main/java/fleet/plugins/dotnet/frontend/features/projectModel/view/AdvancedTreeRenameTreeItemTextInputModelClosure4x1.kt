/*
 * Suspending submit handler for an in-place rename that validates and renames, stores any error in
 * the shared error cell, and returns whether the rename succeeded.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.frontend.util.ValidationError
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithRename
import elnovia.StateCell
import elnovia.model.ActionContext

internal class AdvancedTreeRenameTreeItemTextInputModelClosure4x1(val solutionViewTreeItem: SolutionViewTreeItemWithRename, val newName: String, val context: ActionContext, val errorState: StateCell<ValidationError?>) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    // The rename is only attempted when the new name passes validation
    val validationError =
      solutionViewTreeItem.validateName(newName) ?: solutionViewTreeItem.rename(newName, context)
    // The cell is written on both paths, so a successful rename clears an earlier error to null.
    errorState.update { validationError }
    return if (validationError == null) {
      // Renaming stops before afterRename runs, and only on success.
      stopRenaming(solutionViewTreeItem)
      solutionViewTreeItem.afterRename(newName, context)
      true
    }
    else {
      false
    }

  }
}

/*
 * Change callback that sets a fixed invalid-path validation error for the dialog's target
 * directory, without checking that the dialog exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.util.ValidationError

internal class FileDialogViewComboboxClosure5x2x1x1x1x6(private val dialog: FileDialogEntity) : (ChangeScope) -> Unit {
  override fun invoke(_p: ChangeScope) {
    dialog.targetDirectoryValidationError = ValidationError("Path is not valid")
  }
}

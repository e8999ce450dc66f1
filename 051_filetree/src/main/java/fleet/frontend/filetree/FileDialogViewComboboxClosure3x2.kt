/*
 * Change callback that clears the dialog's target-directory validation error, and does nothing if
 * the dialog entity no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity

internal class FileDialogViewComboboxClosure3x2(val dialog: FileDialogEntity) : (ChangeScope) -> Unit {
  override fun invoke(p1: ChangeScope) {
    if (exists(dialog)) {
      dialog.targetDirectoryValidationError = null
    }
  }
}

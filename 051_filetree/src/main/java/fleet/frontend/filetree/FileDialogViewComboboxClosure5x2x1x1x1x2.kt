/*
 * Change callback that clears the dialog's target-directory validation error directly, with no
 * check that the dialog entity still exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity

internal class FileDialogViewComboboxClosure5x2x1x1x1x2(
  private val dialog: FileDialogEntity
) : (ChangeScope) -> Unit {
  override fun invoke(_p: ChangeScope) {
    dialog.targetDirectoryValidationError = null
  }
}

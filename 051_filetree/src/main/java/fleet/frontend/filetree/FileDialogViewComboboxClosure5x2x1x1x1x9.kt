/*
 * Change callback that reports a captured IOException on the dialog by storing its localized
 * message as the target-directory validation error.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.util.ValidationError
import java.io.IOException

internal class FileDialogViewComboboxClosure5x2x1x1x1x9(
  private val dialog: FileDialogEntity,
  private val ioException: IOException
) : (ChangeScope) -> Unit {
  override fun invoke(_p: ChangeScope) {
    dialog.targetDirectoryValidationError = ValidationError(ioException.localizedMessage)
  }
}

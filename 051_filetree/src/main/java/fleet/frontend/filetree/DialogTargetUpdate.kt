/*
 * Builds a cursor update for the dialog's target entry and current directory, or null if the
 * dialog no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory

internal class DialogTargetUpdate(private val dialog: FileDialogEntity) : () -> DialogUpdate.UpdateCursor? {
  override fun invoke(): DialogUpdate.UpdateCursor? =
    if (dialog.exists() && dialog.renamedItem == null) {
      DialogUpdate.UpdateCursor(dialog.targetEntry, dialog.currentDirectory())
    }
    else {
      null
    }
}

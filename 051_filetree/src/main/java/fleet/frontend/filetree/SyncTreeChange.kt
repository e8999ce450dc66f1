/*
 * Applies a DialogUpdate.UpdateTarget to the dialog inside a change. It does so only while the
 * dialog still exists and its current directory equals the one carried by the update, so updates
 * for another directory are dropped.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.filetree.fsentry.internal.FSFile
import elnovia.ui.components.createTextInputData

internal class SyncTreeChange(
  private val dialog: FileDialogEntity,
  private val update: DialogUpdate,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // The update must be an UpdateTarget, and any other variant throws on this cast.
    if (dialog.exists() && currentDirectory(dialog) == (update as DialogUpdate.UpdateTarget).currentDirectory) {
      val entry = (update as DialogUpdate.UpdateTarget).entry
      if (dialog.newFile && entry is FSFile && entry.exists()) {
        // prepopulate the Target File Name with the selected entry name
        dialog.targetEntry = entry.parent
        dialog.newFileName = createTextInputData(entry.name)
      }
      else {
        dialog.targetEntry = entry
      }
    }
  }
}

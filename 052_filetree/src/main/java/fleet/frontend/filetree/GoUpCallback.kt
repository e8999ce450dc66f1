/*
 * Navigates a file dialog to the parent of its current directory. It adds the parent to the
 * dialog's history, then sets the dialog's target entry to the history's current item, both writes
 * going through the change scope.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.layout.DialogEntity

internal class GoUpCallback(private val dialog: DialogEntity<FileDialogEntity>) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    if (dialog.exists()) {
      val currentDirectory = dialog.userEntity.currentDirectory()
      // Only acts when the dialog exists and its current directory is non-null and still exists.
      if (currentDirectory != null && currentDirectory.exists()) {
        // A current directory with no parent ends the call without any change.
        val parent = currentDirectory.parent ?: return
        scope[dialog.userEntity.history, FileDialogHistory.historyAttr] =
          dialog.userEntity.history.history.add(parent)
        scope[dialog.userEntity, FileDialogEntity.targetEntryAttr] = dialog.userEntity.history.history.current()
      }
    }
  }
}

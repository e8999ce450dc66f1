/*
 * Builds a perform handler that asynchronously runs the dialog's cancel callback when the dialog
 * still exists, then closes the dialog.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.closeDialog
import fleet.kernel.plugins.PluginScope

import elnovia.model.PerformScope
import elnovia.model.Propagate

internal fun closeDialogCallback(
  scope: PluginScope,
  dialog: DialogEntity<FileDialogEntity>
): (PerformScope) -> Unit = {
  scope.changeAsync {
    // The existence check guards the read of userEntity, but closeDialog still runs when the
    // dialog is already gone.
    if (dialog.exists()) {
      val dialogData = dialog.userEntity
      dialogData.onCancel?.invoke()
    }
    closeDialog(dialog)
  }
  Propagate.STOP
}

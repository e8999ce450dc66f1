/*
 * Flips the dialog's show-hidden-files setting within a change scope, and does nothing if the
 * dialog entity no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogSettingsEntity
import fleet.frontend.layout.DialogEntity

internal class ToggleHiddenFilesCallback(private val dialog: DialogEntity<FileDialogEntity>) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    if (dialog.exists()) {
      // The new value negates the setting as read when the callback runs, so each run toggles it
      // exactly once.
      scope[dialog.userEntity.settings, FileDialogSettingsEntity.showHiddenFilesAttr] =
        !dialog.userEntity.settings.showHiddenFiles
    }
  }
}

package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogSettingsEntity

/**
 * Turns the dialog's hidden files setting over; a dialog already closed is left alone.
 */
internal class DialogActionsIntentCallback(private val dialog: FileDialogEntity) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    if (dialog.exists()) {
      scope[dialog.settings, FileDialogSettingsEntity.showHiddenFilesAttr] = !dialog.settings.showHiddenFiles
    }
  }
}

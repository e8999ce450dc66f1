/*
 * Flips the dialog's show-hidden-files setting by writing through the change scope onto the
 * settings entity, and does nothing once the dialog no longer exists.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogSettingsEntity

internal class ToggleHiddenFilesIntent(private val dialog: FileDialogEntity) : (PerformChangeScope) -> Unit {
  override fun invoke(changeScope: PerformChangeScope) {
    if (dialog.exists()) {
      changeScope[dialog.settings, FileDialogSettingsEntity.showHiddenFilesAttr] = !dialog.settings.showHiddenFiles
    }
  }
}

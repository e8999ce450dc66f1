/*
 * Builds a change that writes showHiddenFilesAttr on the dialog's settings entity; dialog.settings
 * is read when the change runs in its ChangeScope, not when built.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogSettingsEntity

internal val fileDialogTopShowHiddenFilesSetter: (FileDialogEntity, Boolean) -> (ChangeScope) -> Unit = { dialog, state ->
    { scope: ChangeScope ->
        val settings = dialog.settings
        with(scope) {
            settings.set(FileDialogSettingsEntity.showHiddenFilesAttr, state)
        }
    }
}

/*
 * Builds a getter that reads dialog.settings.showHiddenFiles afresh on every call.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.chooser.FileDialogEntity

internal val fileDialogTopShowHiddenFilesGetter: (FileDialogEntity) -> () -> Boolean = { dialog ->
    { dialog.settings.showHiddenFiles }
}

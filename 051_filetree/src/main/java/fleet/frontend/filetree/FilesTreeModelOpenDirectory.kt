/*
 * Builds a change that moves a file dialog into a directory by adding the directory to its
 * navigation history.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.fsentry.internal.FSDirectory

internal class FilesTreeModelOpenDirectory(private val dialog: FileDialogEntity,
                                           private val entry: FSDirectory) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.set(dialog.history, FileDialogHistory.historyAttr, dialog.history.history.add(entry))
    // A target picked in the old directory does not carry over.
    dialog.targetEntry = null
  }
}

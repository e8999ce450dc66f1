/*
 * Applies a path-completion pick to a file dialog inside a change. A picked directory is entered
 * through the history, and completion is requested again for the new path. A picked file becomes
 * the target entry.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.currentDirectory
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import kotlinx.coroutines.channels.SendChannel

internal class PathCompletionPopupChange(private val entry: FSEntry?,
                                         private val dialog: FileDialogEntity,
                                         private val completionSendChannel: SendChannel<PathCompletionCommand>) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // A null pick leaves the dialog untouched, including any validation error.
    if (entry != null) {
      dialog.targetDirectoryValidationError = null

      if (entry is FSDirectory) {
        dialog.targetEntry = null
        // Picking the directory already shown adds no history entry.
        if (entry != dialog.currentDirectory()) {
          scope.set(dialog.history, FileDialogHistory.historyAttr, dialog.history.history.add(entry))
        }
        // trySend does not suspend, and the request carries the path text as it is after
        // navigation.
        completionSendChannel.trySend(PathCompletionCommand(dialog.pathText(), false))
      }
      else {
        dialog.targetEntry = entry
      }
    }
  }
}

/** In a change: points the dialog at a picked completion [entry]; see [PathCompletionPopupChange]. */
internal fun ChangeScope.pathCompletionChange(
  entry: FSEntry?,
  dialog: FileDialogEntity,
  completionSendChannel: SendChannel<PathCompletionCommand>,
) {
  PathCompletionPopupChange(entry, dialog, completionSendChannel)(this)
}

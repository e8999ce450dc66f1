/*
 * Applies a resolved typed path to the dialog in one change. It updates the target entry and adds
 * the parent directory to the history when that directory is not already current. It sets a
 * validation error only when a query has no existing exact match.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.History
import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.util.ValidationError

internal class FileDialogViewComboboxClosure5x2x1x1x1x4(
  private val query: String?,
  private val dialog: FileDialogEntity,
  private val exactlyMatchingEntry: FSEntry?,
  private val parentDirectoryEntry: FSEntry?,
  private val currentDirectory: FSDirectory?
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (query == null) {
      dialog.targetEntry = null
    }
    else {
      // A non-null query with no existing exact match leaves the previous target entry in place.
      if (exactlyMatchingEntry != null && exists(exactlyMatchingEntry)) {
        dialog.targetEntry = exactlyMatchingEntry
      }
    }
    // Navigate the history to the parent directory of the typed path
    if (parentDirectoryEntry is FSDirectory && currentDirectory != parentDirectoryEntry) {
      // Casts the stored history to directories so the parent can be added, then writes the result
      // of add back as the history attribute.
      @Suppress("UNCHECKED_CAST") val history = dialog.history.history as History<FSDirectory>
      change.set(dialog.history, FileDialogHistory.historyAttr, history.add(parentDirectoryEntry))
    }
    dialog.targetDirectoryValidationError = if ((exactlyMatchingEntry != null && exists(exactlyMatchingEntry)) || query == null) {
      null
    }
    else {
      ValidationError("No file or folder with that name could be found")
    }
  }
}

/*
 * Moves a file dialog one step back through its navigation history, skipping entries that no
 * longer exist, and sets the dialog's target to the entry it lands on.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.backUntil
import fleet.frontend.filetree.fsentry.internal.FSEntry

internal class BackNavigationIntent(
  private val dialog: FileDialogEntity
) : (PerformChangeScope) -> Unit {
  override fun invoke(changeScope: PerformChangeScope) {
    if (dialog.exists() && dialog.history.history.hasPrev()) {
      changeScope[dialog.history, FileDialogHistory.historyAttr] =
        dialog.history.history.backUntil(BackUntilPredicate)
      // Reads the history again, so the target is the entry that backUntil stopped on.
      dialog.targetEntry = dialog.history.history.current()
    }
  }
}

private object BackUntilPredicate : (FSEntry) -> Boolean {
  override fun invoke(entry: FSEntry): Boolean = entry.exists()
}

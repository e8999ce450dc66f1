/*
 * Moves a file dialog one step forward through its navigation history, skipping entries that no
 * longer exist, and sets the dialog's target to the entry it reaches.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.forwardUntil
import fleet.frontend.filetree.fsentry.internal.FSEntry

internal class ForwardNavigationIntent(
  private val dialog: FileDialogEntity
) : (PerformChangeScope) -> Unit {
  override fun invoke(changeScope: PerformChangeScope) {
    // Nothing happens when the dialog is gone or when the history has no later entry.
    if (dialog.exists() && dialog.history.history.hasNext()) {
      changeScope[dialog.history, FileDialogHistory.historyAttr] =
        dialog.history.history.forwardUntil(ForwardUntilPredicate)
      dialog.targetEntry = dialog.history.history.current()
    }
  }
}

private object ForwardUntilPredicate : (FSEntry) -> Boolean {
  override fun invoke(entry: FSEntry): Boolean = entry.exists()
}

/*
 * Moves a file dialog forward in its navigation history. It stores the history returned by
 * forwardUntil with ForwardUntilFilter, then points the dialog's target entry at the history's
 * current item, all within one change scope.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists
import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.forwardUntil
import fleet.frontend.layout.DialogEntity

internal class ForwardHistoryCallback(private val dialog: DialogEntity<FileDialogEntity>) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    // Does nothing if the dialog entity no longer exists or the history has no next entry.
    if (dialog.exists() && dialog.userEntity.history.history.hasNext()) {
      scope[dialog.userEntity.history, FileDialogHistory.historyAttr] =
        dialog.userEntity.history.history.forwardUntil(ForwardUntilFilter)
      scope[dialog.userEntity, FileDialogEntity.targetEntryAttr] = dialog.userEntity.history.history.current()
    }
  }
}

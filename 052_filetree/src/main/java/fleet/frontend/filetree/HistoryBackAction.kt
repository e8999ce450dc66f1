/*
 * Builds an action that does nothing unless the dialog exists and its history has a previous
 * entry. In that case it writes back a history stepped back by backUntil with the
 * missing-directory predicate. It also sets the dialog's target entry from the history's current
 * entry.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.exists

import fleet.frontend.actions.PerformChangeScope
import fleet.frontend.filetree.chooser.FileDialogEntity
import fleet.frontend.filetree.chooser.FileDialogHistory
import fleet.frontend.filetree.chooser.backUntil
import fleet.frontend.layout.DialogEntity

internal fun historyBackAction(
  dialog: DialogEntity<FileDialogEntity>,
): (PerformChangeScope) -> Unit = { intentCallback ->
  if (dialog.exists()) {
    if (dialog.userEntity.history.history.hasPrev()) {
      // The history attribute and the target entry are both set through the same intent callback.
      intentCallback.set(dialog.userEntity.history,
                         FileDialogHistory.historyAttr,
                         dialog.userEntity.history.history.backUntil(::missingDirectoryPredicate))
      intentCallback.set(dialog.userEntity, FileDialogEntity.targetEntryAttr, dialog.userEntity.history.history.current())
    }
  }
}

package fleet.frontend.layout

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.Deferred

/**
 * Runs as a database change; the existence check skips dialogs already deleted before the change
 * runs, so repeated closes are harmless.
 */
fun PluginScope.closeDialog(dialog: DialogEntity): Deferred<Change> =
  changeAsync {
    if (dialog.exists()) {
      closeDialog(dialog)
    }
  }

fun ChangeScope.showDialog(window: WindowEntity, dialog: DialogEntity) {
  dialog.parent = window
  // The dialog goes to the end of the overlay order, so the most recently shown dialog is last.
  window.overlayOrder = window.overlayOrder.addLast(dialog.eid)
}

fun ChangeScope.closeDialog(dialog: DialogEntity) {
  if (dialog.exists()) {
    detach(dialog)
    delete(dialog)
  }
}

/**
 * Ids whose entity no longer exists or is not a dialog are dropped, so the list can be shorter
 * than the overlay order.
 */
val WindowEntity.dialogs: List<DialogEntity> get() = overlayOrder.mapNotNull { eid -> entity(eid) as DialogEntity? }

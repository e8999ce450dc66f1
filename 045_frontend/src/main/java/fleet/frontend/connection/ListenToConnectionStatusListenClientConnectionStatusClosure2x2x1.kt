/*
 * Runs as a database change step: it reads the one connection status entity and any dialog shown
 * under the connection-failed key, then writes the Connected status.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.shownDialogs
import fleet.util.singleOrNullOrThrow

// Closes a shown connection-failed dialog and marks the connection as established.
internal object ListenToConnectionStatusListenClientConnectionStatusClosure2x2x1 : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    val status = ConnectionStatusEntity.single()
    val connectionFailedDialog = shownDialogs(connectionFailedDialogKey).singleOrNullOrThrow()
    // When no such dialog is shown, nothing is closed, yet the status below is still set.
    if (connectionFailedDialog != null) {
      change.closeDialog(connectionFailedDialog)
    }
    change.set(status, ConnectionStatusEntity.status, ConnectionStatusEntity.ConnectionStatus.Connected)
  }
}

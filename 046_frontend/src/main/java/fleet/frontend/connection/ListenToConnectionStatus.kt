/*
 * Keeps the single ConnectionStatusEntity in step with the client's connection, and shows a
 * blocking dialog when the connection is lost. The contribution first creates the entity as
 * Connecting. A priority worker then either passes the client's connectionStatus to a closure, or
 * closes any failure dialog and marks the entity Connected. The dialog helper is a ChangeScope
 * extension, so it has to run inside a change.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.compose.foundation.layout.DialogFocusPolicy
import fleet.frontend.layout.CloseOn
import fleet.frontend.layout.DialogEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.closeDialog
import fleet.frontend.layout.layout
import fleet.frontend.layout.showDialog
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.priorityWorker
import fleet.rpc.client.FleetClient
import fleet.util.EnumSet
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.coroutineScope
import fleet.frontend.layout.ConfirmDialogCommand
import elnovia.model.performAction
import elnovia.model.FleetActionIds

fun ContributionScope.listenClientConnectionStatus() {
  new(ConnectionStatusEntity) {
    it[ConnectionStatusEntity.status] = ConnectionStatusEntity.ConnectionStatus.Connecting
  }
  priorityWorker("listen to connection status worker") {
    // The elvis branch runs only when the context has no FleetClient or that client has no
    // connectionStatus, because also returns its non-null receiver.
    coroutineContext[FleetClient]?.connectionStatus?.also { connectionStatus ->
      coroutineScope(ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1(connectionStatus))
    } ?: change {
      val status = ConnectionStatusEntity.single()
      byEntityType(ConnectionFailedDialog::class).singleOrNullOrThrow()?.also { dialog ->
        closeDialog(dialog)
      }
      set(status, ConnectionStatusEntity.status, ConnectionStatusEntity.ConnectionStatus.Connected)
    }
  }
}

// Shows the connection failed dialog in every window unless a modal dialog is already present.
internal fun ChangeScope.ensureConnectionFailedDialogIsCreated() {
  val isAnyModalDialogShown = byEntityType(DialogEntity::class).any {
    it.focusPolicy == DialogFocusPolicy.MODAL
  }
  if (!isAnyModalDialogShown) {
    val d = new(ConnectionFailedDialog::class) {
      // With an empty closeOn set, none of the CloseOn triggers apply to this dialog.
      closeOn = EnumSet.noneOf<CloseOn>()
      focusPolicy = DialogFocusPolicy.MODAL
      // Accepting the dialog opens a new local workspace and then returns CLOSE to dismiss it.
      defaultAction = {
        performAction(this, FleetActionIds.NewLocalWorkspace.id)
        ConfirmDialogCommand.CLOSE
      }
    }
    byEntityType(WindowEntity::class)
      .forEach { showDialog(it.layout(), d) }
  }
}

/*
 * Turns one ConnectionStatus update from the RPC client into the stored ConnectionStatusEntity
 * state inside a change. Connected drops the workspace-unavailable record and closes any failure
 * dialog, and Connecting is copied as it is. TemporarilyDisconnected may flag the workspace as
 * unavailable before deciding whether to show the failure dialog.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.byEntityType
import fleet.dock.connectors.ShipAvailability
import fleet.frontend.layout.closeDialog
import fleet.rpc.client.IRpcClient
import fleet.rpc.core.ConnectionStatus
import fleet.rpc.relay.UnknownSessionException
import fleet.util.singleOrNullOrThrow

/**
 * Applies a client connection status update to [ConnectionStatusEntity.status].
 */
internal class ListenToConnectionStatusListenClientConnectionStatusClosure2x1x1x2x1x1(
  private val update: ConnectionStatus<IRpcClient>,
) : (ChangeScope) -> Unit {

  override fun invoke(change: ChangeScope): Unit = with(change) {
    val status = ConnectionStatusEntity.single()
    val dialog = byEntityType(ConnectionFailedDialog::class).singleOrNullOrThrow()
    status[ConnectionStatusEntity.status] = when (update) {
      is ConnectionStatus.Connected<IRpcClient> -> {
          // new connection in place, remove remote workspace unavailable flag
          RemoteWorkspaceAvailabilityEntity.singleOrNull()?.also { delete(it) }
          dialog?.also { closeDialog(it) }
        ConnectionStatusEntity.ConnectionStatus.Connected
      }
      is ConnectionStatus.Connecting<IRpcClient> -> {
        ConnectionStatusEntity.ConnectionStatus.Connecting
      }
      is ConnectionStatus.TemporarilyDisconnected<IRpcClient> -> {
        // Only an UnknownSessionException reason flags the workspace as unavailable, and this
        // happens whatever the dialog decision below turns out to be.
        if (update.reason is UnknownSessionException) {
          RemoteWorkspaceAvailabilityEntity.newOrMutate(this, ShipAvailability.Unavailable(
            title = "Workspace unavailable",
            description = "The session is unknown. The host might have stopped sharing or closed the workspace."))
        }

        // status.status still holds the previous value here, because the assignment happens after
        // the when. For example, the initial Connecting followed by a disconnect stays Connecting
        // with no dialog. Connected followed by a disconnect shows the dialog and becomes
        // TemporarilyDisconnected.
        when (status.status) {
          ConnectionStatusEntity.ConnectionStatus.Connecting -> ConnectionStatusEntity.ConnectionStatus.Connecting
          else -> {
            ensureConnectionFailedDialogIsCreated()
            ConnectionStatusEntity.ConnectionStatus.TemporarilyDisconnected
          }
        }
      }
    }
  }
}

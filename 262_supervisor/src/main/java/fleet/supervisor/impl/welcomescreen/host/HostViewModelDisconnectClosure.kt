/*
 * Asks the user to confirm disconnecting a remote machine, in an alert dialog tied to the given
 * window. It deletes the connection entity only when the user confirms.
 */
package fleet.supervisor.impl.welcomescreen.host

import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.change
import fleet.supervisor.api.ShipHostConnectionEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

internal class HostViewModelDisconnectClosure(
  private val windowEntity: WindowEntity,
  private val connection: ShipHostConnectionEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The result carries the type of the action the user picked from the two offered.
    val result = showAlertDialog(
      "Disconnecting Remote Machine",
      buildString {
        append("Disconnecting from this remote machine will close all currently open workspaces.")
        append(" Are you sure you want to proceed?")
      },
      windowEntity,
      AlertDialogAction.Cancel(),
      AlertDialogAction.Confirm("Disconnect", true),
    )

    // Cancel, or any other non-Confirm result, leaves the connection untouched.
    if (result.type == AlertDialogActionType.Confirm) {
      change {
        delete(connection)
      }
    }
  }
}

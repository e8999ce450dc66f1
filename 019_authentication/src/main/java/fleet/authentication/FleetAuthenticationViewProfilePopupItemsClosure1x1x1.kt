/*
 * Asks for logout confirmation in a dialog tied to the given window and logs the user out only
 * when the user confirms. The suspend call waits for the dialog to return its result. A Cancel or
 * any other non-Confirm result leaves the session as it was.
 */
package fleet.authentication

import com.jetbrains.rhizomedb.exists
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.showAlertDialog
import kotlinx.coroutines.CoroutineScope
import elnovia.ui.core.AlertDialogAction
import elnovia.ui.core.AlertDialogActionType

internal class FleetAuthenticationViewProfilePopupItemsClosure1x1x1(private val window: WindowEntity, private val user: JbaUser) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val result = showAlertDialog(
      title = "Confirm Logout", message = "Are you sure you want to log out?",
      window = window,
      AlertDialogAction.Confirm("Log Out"),
      AlertDialogAction.Cancel(),
    )

    // The user may have been removed while the dialog was open
    if (result.type == AlertDialogActionType.Confirm && user.exists()) {
      logOutJBA(user)
    }
  }
}

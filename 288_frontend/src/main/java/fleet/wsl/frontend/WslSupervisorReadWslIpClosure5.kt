package fleet.wsl.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.CommonCategory
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText
import java.util.concurrent.atomic.AtomicReference

/**
 * Tells the user that no container address was found and localhost is used instead, with the reason found.
 */
internal class WslSupervisorReadWslIpClosure5(
  private val detectionFailureMessage: AtomicReference<String?>,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.createSimpleNotificationWithText(
      CommonCategory,
      "Failed to detect WSL container IP address",
      NotificationIcon.warning,
      "Connecting to the WSL container through localhost. " + (detectionFailureMessage.get() ?: ""),
    )
  }
}

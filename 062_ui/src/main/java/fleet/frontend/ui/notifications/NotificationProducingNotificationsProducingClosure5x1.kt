package fleet.frontend.ui.notifications

import fleet.common.notifications.SharedNotificationEntity
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

// Reports a shared notification through its reporter, if it has one, inside a durable block.
internal class NotificationProducingNotificationsProducingClosure5x1 : suspend (CoroutineScope, SharedNotificationEntity) -> Unit {
  /**
   * The scope parameter is unused; all work runs inside durable, which wraps the report call.
   */
  override suspend fun invoke(scope: CoroutineScope, e: SharedNotificationEntity): Unit = durable {
    // A notification with no reporter is skipped silently rather than treated as an error.
    e.sharedNotificationReporter?.report(e)
  }
}

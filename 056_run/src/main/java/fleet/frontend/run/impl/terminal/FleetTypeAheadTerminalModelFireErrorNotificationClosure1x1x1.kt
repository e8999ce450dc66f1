/*
 * A function object that, given a change scope, creates an error notification carrying the message
 * it captured.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.createErrorNotification

internal class FleetTypeAheadTerminalModelFireErrorNotificationClosure1x1x1(private val errorMessage: String) : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    return changeScope.createErrorNotification(errorMessage)
  }
}

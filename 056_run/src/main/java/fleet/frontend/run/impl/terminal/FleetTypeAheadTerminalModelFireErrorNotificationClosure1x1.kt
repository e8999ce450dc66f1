/*
 * Wraps an error message in a suspending function that runs a kernel change with the nested
 * closure carrying that message and returns the NotificationEntity the change produces.
 */
package fleet.frontend.run.impl.terminal

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

internal class FleetTypeAheadTerminalModelFireErrorNotificationClosure1x1(
  private val errorMessage: String,
) : suspend (CoroutineScope) -> NotificationEntity {
  override suspend fun invoke(scope: CoroutineScope): NotificationEntity {
    return change(FleetTypeAheadTerminalModelFireErrorNotificationClosure1x1x1(errorMessage))
  }
}

/*
 * Suspending action bound to one notification that, when invoked, asks that notification to report
 * its exception.
 */
package fleet.frontend.notifications.exceptions

import fleet.frontend.notifications.NotificationEntity
import kotlinx.coroutines.CoroutineScope

internal class ExceptionNotificationsReportButtonClosure1x1(
  private val notification: NotificationEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    notification.reportException()
  }
}

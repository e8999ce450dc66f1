/*
 * Reacts to a report that returned the given id by changing the notification in one asynchronous
 * kernel transaction. In internal mode the notification stays, its payload is copied with
 * ReportState.Reported, and its primary action becomes an Open button for the report's browse URL;
 * in other modes the notification is deleted.
 */
package fleet.frontend.notifications.exceptions

import fleet.common.isInternalMode
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.Transactor
import java.net.URI
import elnovia.windowManagement.extensions.openUrl
import elnovia.windowManagement.extensions.windowManager

internal class ExceptionNotificationsReportExceptionClosure2x1(
  private val kernel: Transactor,
  private val notification: NotificationEntity,
  private val notificationPayload: NotificationExceptionPayload,
) : (Int) -> Unit {
  override fun invoke(id: Int) {
    kernel.changeAsync {
      when {
        // internal builds keep the notification with a link to the report, others drop it
        isInternalMode() -> {
          // The window manager is fetched inside the transaction and captured, so the button's
          // callback can use it when clicked later.
          val windowManager = windowManager()
          val primaryAction = NotificationButtonSecondary("Open") {
            // Building a URI first makes a malformed browse URL throw before openUrl is called.
            URI(FleetITNProxy.getBrowseUrl(id)).let { uri -> windowManager.openUrl(uri.toString())
            }
          }
          notification.payload = notificationPayload.copy(ReportState.Reported)
          notification.primaryAction = primaryAction
        }
        else -> delete(notification)
      }
    }
  }
}

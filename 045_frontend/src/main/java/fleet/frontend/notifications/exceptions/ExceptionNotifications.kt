package fleet.frontend.notifications.exceptions

import fleet.frontend.notifications.NotificationEntity
import fleet.kernel.transactor

/**
 * Sends the exception of this notification as an error report, once: a notification already
 * reported, or one that holds no exception, is left as it is.
 */
suspend fun NotificationEntity.reportException() {
  val notificationPayload = payload as? NotificationExceptionPayload ?: return
  if (notificationPayload.state == ReportState.Reported) return
  val event = notificationPayload.event
  val error = FleetITNProxy.ErrorBean(event.exception.message, event.exception, event.logMessage)
  FleetITNProxy.sendError(error, ExceptionNotificationsReportExceptionClosure2x1(transactor(), this, notificationPayload))
}

/*
 * Pairs an exception event with whether it has been reported yet.
 */
package fleet.frontend.notifications.exceptions

import fleet.util.ExceptionEvent

data class NotificationExceptionPayload(val state: ReportState, val event: ExceptionEvent)

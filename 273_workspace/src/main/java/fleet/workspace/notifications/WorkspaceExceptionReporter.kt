/*
 * Publishes exceptions as shared notification entities, with the limit taken from maxReported
 * (default 20). Each event becomes a new shared exception entity inside a change. The overflow
 * path wraps a SharedExceptionsOverflow and sends it through the same report.
 */
package fleet.workspace.notifications

import fleet.common.notifications.ExceptionLimiter
import fleet.common.notifications.SharedExceptionEntity
import fleet.common.notifications.SharedExceptionsOverflow
import fleet.common.notifications.initSharedNotification
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.ExceptionEvent
import fleet.util.ThrowableHolder

internal class WorkspaceExceptionReporter(maxReported: Int = 20) : ExceptionLimiter(maxReported) {
  override suspend fun reportException(event: ExceptionEvent) {
    change {
      shared {
        new(SharedExceptionEntity::class) {
          initSharedNotification()
          this.event = event
        }
      }
    }
  }

  override suspend fun reportExceptionOverflow(event: ExceptionEvent) {
    // The triggering event's component name is kept; with the default limit the message reads
    // "Exceptions limit reached: 20".
    reportException(ExceptionEvent(ThrowableHolder(SharedExceptionsOverflow()), "Exceptions limit reached: $maxReported", event.readableComponentName))
  }
}

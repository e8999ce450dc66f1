/*
 * Suspending action that reports one notification's exception and returns the outcome as a Result,
 * so callers get a failed Result instead of an exception.
 */
package fleet.frontend.notifications.exceptions

import fleet.frontend.notifications.NotificationEntity
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope

internal class ExceptionNotificationsReportButtonReportAllExceptionsClosure1x1x1(
  private val notification: NotificationEntity,
) : suspend (CoroutineScope) -> Result<Unit> {
  // the exception notifications' logger
  private val logger: KLogger get() = KLoggers.logger("fleet.frontend.notifications.exceptions.ExceptionNotifications")

  override suspend fun invoke(scope: CoroutineScope): Result<Unit> {
    // catching turns a failure thrown by reportException into a failed Result rather than letting
    // it propagate.
    val result = catching { notification.reportException() }
    // Only the failure's message is logged, not its stack trace, and the Result is returned either
    // way.
    result.exceptionOrNull()?.let { e ->
      if (logger.isErrorEnabled) logger.error("Failed to report an exception with 'report all': ${e.message}")
    }
    return result
  }
}

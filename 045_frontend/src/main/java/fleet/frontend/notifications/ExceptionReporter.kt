package fleet.frontend.notifications

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.util.ExceptionEvent

/**
 * Turns an exception event into a local notification; a null result means none is shown.
 * The companion is the fallback used for exception classes with no registered reporter.
 */
fun interface ExceptionReporter {
  suspend fun report(scope: PluginScope, event: ExceptionEvent): NotificationEntity?

  companion object : ExceptionReporter {
    override suspend fun report(scope: PluginScope, event: ExceptionEvent): NotificationEntity? = change {
      createErrorNotification(message = event.logMessage ?: event.exception.message ?: event.exception.className,
                              caption = "Exception in ${event.readableComponentName}")
    }
  }
}

package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.plugins.PluginScope
import fleet.util.ExceptionEvent
import kotlinx.coroutines.launch

/**
 * A notification about the exception of [event], in the exceptions category, holding the event as its
 * not yet reported payload; its Report button sends the report in [pluginScope].
 */
fun ChangeScope.createExceptionNotification(pluginScope: PluginScope, event: ExceptionEvent): NotificationEntity {
  val exception = event.exception
  val name = exception.className.substringAfterLast('.')
  return showNotification(
    category = exceptionsCategory,
    title = "$name in ${event.readableComponentName}",
    icon = NotificationIcon.error,
    description = exception.message ?: event.logMessage,
    primaryAction = NotificationButtonPrimary("Report") { notification ->
      pluginScope.launch { notification.reportException() }
    },
    payload = NotificationExceptionPayload(ReportState.NotReported, event),
  )
}

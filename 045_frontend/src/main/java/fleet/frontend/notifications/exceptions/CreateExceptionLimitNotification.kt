package fleet.frontend.notifications.exceptions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

/**
 * A warning in the exceptions category, captioned [subject], telling with [message] that the exception notifications
 * of a component were stopped.
 */
fun ChangeScope.createExceptionLimitNotification(subject: String, message: String): NotificationEntity =
  showNotification(
    category = exceptionsCategory,
    title = subject,
    icon = NotificationIcon.warning,
    description = message,
  )

package fleet.frontend.fus.reports

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Counter events about notifications; the category is the id of the notification's category.
 */
object NotificationReports {
  val EventGroup = EventLogGroup("fleet.notifications", 1, EventLogGroup.Type.COUNTER, "Notifications")

  val CategoryField = EventFields.StringValidatedByRegexp("category", "notification_category", "notification category id")

  val ShownEvent = EventGroup.registerEvent("notification.shown", CategoryField, "a notification was shown")
}

fun ContributionScope.registerNotificationEvents() {
  eventLogGroup(NotificationReports::EventGroup, FusApiKind.Main)
}

package fleet.plugins.misc.frontend.notifications

import fleet.common.notifications.FsdErrorNotificationSharedEntity
import fleet.common.notifications.INOTIFY_LIMIT
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.SharedNotificationReporter
import fleet.frontend.notifications.notificationCategory
import fleet.frontend.notifications.sharedNotificationReporter
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope

val FsdErrorCategory = NotificationCategory(NotificationCategoryId("fsd-error"), "File System")

/** Shows the errors that a file system daemon shares as local notifications. */
fun ContributionScope.fsdErrorNotifications() {
  notificationCategory(FsdErrorCategory)
  sharedNotificationReporter(FsdErrorNotificationSharedEntity::class, FsdErrorReporter)
}

internal fun fsdError(errorCode: String): FsdError =
  if (errorCode == INOTIFY_LIMIT) FsdError.INotifyLimit else FsdError.Other(errorCode)

internal fun FsdError.description(): String = when (this) {
  FsdError.INotifyLimit ->
    "The limit of inotify watches is reached, so changes of some files are not seen. Raise fs.inotify.max_user_watches on the host."
  is FsdError.Other -> text
}

private object FsdErrorReporter : SharedNotificationReporter<FsdErrorNotificationSharedEntity> {
  override suspend fun report(notification: FsdErrorNotificationSharedEntity): NotificationEntity {
    val description = fsdError(notification.errorCode).description()
    return change {
      showNotification(FsdErrorCategory, "File system error", NotificationIcon.warning, description)
    }
  }
}

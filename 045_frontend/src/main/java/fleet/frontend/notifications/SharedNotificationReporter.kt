/*
 * A suspending single-method interface that maps a shared notification to a nullable
 * NotificationEntity.
 */
package fleet.frontend.notifications

import fleet.common.notifications.SharedNotificationEntity

fun interface SharedNotificationReporter<T: SharedNotificationEntity> {
  suspend fun report(notification: T): NotificationEntity?
}

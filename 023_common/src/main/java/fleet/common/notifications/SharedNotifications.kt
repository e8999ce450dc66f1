@file:JvmName("SharedNotifications")

package fleet.common.notifications

/**
 * Sets the fields every shared notification carries: the time it was made, now.
 */
fun SharedNotificationEntity.initSharedNotification() {
  time = System.currentTimeMillis()
}

@JvmName("initSharedNotificationOf")
fun initSharedNotification(notification: SharedNotificationEntity) = notification.initSharedNotification()

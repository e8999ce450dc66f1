package fleet.plugins.runDestination.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.notifications.initSharedNotification
import fleet.kernel.newShared
import fleet.plugins.runDestination.common.SharedRunDestinationNotificationEntity

/**
 * Shows a run destination notification to every client: [message] is its title.
 */
internal fun ChangeScope.showRunDestinationNotification(
  message: String,
  description: String,
  type: SharedRunDestinationNotificationEntity.Type,
): SharedRunDestinationNotificationEntity =
  newShared(SharedRunDestinationNotificationEntity::class) {
    initSharedNotification()
    title = message
    this.description = description
    this.type = type
  }

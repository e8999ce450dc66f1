package fleet.mercury.common.entities

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.initSharedNotification
import fleet.kernel.change
import fleet.kernel.shared

/**
 * Creates the notification inside a shared change, so the entity is written to the shared
 * database.
 */
suspend fun createMercuryShortMessageNotificationEntity(caption: String, message:String, type:MercuryNotificationType, root : SharedProjectRootEntity) {
  change {
    shared {
      new(MercuryShortMessageNotificationEntity::class) {
        // The shared notification fields are set before the four fields of this entity.
        initSharedNotification(this)
        this.caption = caption
        this.message = message
        this.type = type
        this.root = root
      }
    }
  }
}

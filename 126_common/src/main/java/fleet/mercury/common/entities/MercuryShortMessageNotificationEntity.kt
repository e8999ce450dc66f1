/*
 * Declares a shared notification entity holding a caption, message, type and owning project root,
 * and a suspend helper that creates one. The helper opens a change in shared scope and runs
 * initSharedNotification before it sets the four fields of its own.
 */
package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.SharedNotificationEntity
import fleet.common.notifications.initSharedNotification
import fleet.kernel.change
import fleet.kernel.shared

interface MercuryShortMessageNotificationEntity : SharedNotificationEntity {
    var type: MercuryNotificationType

    var caption: String
    var message: String

    /**
     * Marked CascadeDeleteBy, so deleting the referenced project root also deletes this
     * notification.
     */
    @CascadeDeleteBy
    var root: SharedProjectRootEntity
}

suspend fun createMercuryShortMessageNotificationEntity(caption: String, message:String, type:MercuryNotificationType, root : SharedProjectRootEntity) {
  change {
    shared {
      new(MercuryShortMessageNotificationEntity::class) {
        initSharedNotification(this)
        this.caption = caption
        this.message = message
        this.type = type
        this.root = root
      }
    }
  }
}

package fleet.mercury.common.entities

import com.jetbrains.rhizomedb.CascadeDeleteBy
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.notifications.SharedNotificationEntity

interface MercuryShortMessageNotificationEntity : SharedNotificationEntity {
    var type: MercuryNotificationType

    var caption: String
    var message: String

    /**
     * Deleting the referenced project root also deletes this notification.
     */
    @CascadeDeleteBy
    var root: SharedProjectRootEntity
}

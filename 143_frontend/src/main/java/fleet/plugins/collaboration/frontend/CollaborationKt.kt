/*
 * Deletes every admittance entity tied to a user's client id inside a shared change, and provides
 * a notification icon built from the userAdd icon key.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.entities
import fleet.common.user.AdmittanceEntity
import fleet.common.user.UserEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.notifications.NotificationIcon
import fleet.kernel.SharedChangeScope

fun SharedChangeScope.kickUser(user: UserEntity) {
  // All admittances whose clientId equals the user's are deleted, so a user with several loses
  // every one, and a user with none changes nothing.
  AdmittanceEntity.clientIdAttr.entities(user.clientId).forEach {
    delete(it)
  }
}

internal val NotificationIcon.Companion.UserAdd: NotificationIcon
  get() {
    return NotificationIcon(IconKeys.userAdd)
  }

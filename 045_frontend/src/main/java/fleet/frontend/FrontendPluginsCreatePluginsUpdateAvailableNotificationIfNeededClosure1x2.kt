/*
 * Change-scope action that only deletes the given notification entity and records nothing else.
 */
package fleet.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity

class FrontendPluginsCreatePluginsUpdateAvailableNotificationIfNeededClosure1x2(private val notification: NotificationEntity): (ChangeScope)->Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(notification);
  }
}

/*
 * Updates the captured notification entity in place by changing its icon and title and clearing
 * its secondary actions.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon

internal class InternalActionsInternalActionsClosure7x1x14x2x1(private val notification: NotificationEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    notification.icon = NotificationIcon.success
    notification.title = "Updated notification"
    // Assigning an empty list, rather than null, removes every secondary action from the entity.
    notification.secondaryActions = emptyList()
  }
}

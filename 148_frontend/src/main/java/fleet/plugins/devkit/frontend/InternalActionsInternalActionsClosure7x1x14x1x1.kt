/*
 * When invoked, deletes the notification entity captured at construction through the given change
 * scope.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationEntity

internal class InternalActionsInternalActionsClosure7x1x14x1x1(private val notification: NotificationEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.delete(notification)
  }
}

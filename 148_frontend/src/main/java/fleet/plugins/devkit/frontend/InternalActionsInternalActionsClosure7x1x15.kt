/*
 * Shows a sticky warning notification in the "git" category that has only a title, and returns the
 * created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal object InternalActionsInternalActionsClosure7x1x15 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    // isSticky is the only argument that differs from the title-only variant. Every other optional
    // argument keeps the default of showNotification.
    return change.showNotification(
      category,
      title = "Sticky notification 2",
      icon = NotificationIcon.warning,
      isSticky = true
    )
  }
}

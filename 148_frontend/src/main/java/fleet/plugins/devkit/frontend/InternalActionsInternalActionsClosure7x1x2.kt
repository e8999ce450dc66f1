/*
 * Shows the simplest warning notification in the "git" category, with only a title and an icon,
 * and returns the created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal object InternalActionsInternalActionsClosure7x1x2 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    // A new category value is built on each call, with the same id and display name that the other
    // variants use.
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    return change.showNotification(
      category,
      title = "(0) Only title",
      icon = NotificationIcon.warning
    )
  }
}

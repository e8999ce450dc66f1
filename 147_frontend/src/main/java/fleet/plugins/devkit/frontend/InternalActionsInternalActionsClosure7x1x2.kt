/*
 * Creates the plainest notification: a warning in the "git" category with only a title and an
 * icon, and no text or actions.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

/**
 * It keeps no state, so a single object serves every call.
 */
object InternalActionsInternalActionsClosure7x1x2 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // Positional arguments follow the order category, title, icon.
    return changeScope.showNotification(
      NotificationCategory(NotificationCategoryId("git"), "Git"),
      "(0) Only title",
      NotificationIcon.warning
    )
  }
}

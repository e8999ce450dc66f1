/*
 * Creates a warning notification in the "git" category that has only a title and is marked sticky
 * through isSticky = true.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

/**
 * As a stateless singleton it holds no scope and can be reused for every call.
 */
object InternalActionsInternalActionsClosure7x1x15 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // Named arguments let isSticky be set without listing every parameter in order.
    return changeScope.showNotification(
      category = NotificationCategory(NotificationCategoryId("git"), name = "Git"),
      title = "Sticky notification 2",
      isSticky = true,
      icon = NotificationIcon.warning,
    )
  }
}

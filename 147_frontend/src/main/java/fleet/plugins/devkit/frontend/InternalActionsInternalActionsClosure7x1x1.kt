/*
 * Function value that, given a ChangeScope, shows a sticky warning notification in the Git
 * category and returns the created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

/**
 * Only category, title, icon and isSticky are set; other notification options keep their defaults.
 */
val InternalActionsInternalActionsClosure7x1x1: (ChangeScope) -> NotificationEntity =  { change: ChangeScope ->
  showNotification(change = change ,category = NotificationCategory(NotificationCategoryId("git"), "Git") ,title = "Sticky notification 1" ,icon = NotificationIcon.warning,isSticky = true)
}

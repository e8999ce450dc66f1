/*
 * Creates a success notification in the "git" category with a short title and a two-line text
 * using createSimpleNotificationWithText.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText

/**
 * It keeps no state, so one object serves every call.
 */
object InternalActionsInternalActionsClosure7x1x5 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // The "\n" in the text splits the description into exactly two lines.
    return changeScope.createSimpleNotificationWithText(
      NotificationCategory(NotificationCategoryId("git"), "Git"),
      "(3) Title and description",
      NotificationIcon.success,
      text = "Description. Provides full access to workspace.\nSend this link to the people you trust."
    )
  }
}

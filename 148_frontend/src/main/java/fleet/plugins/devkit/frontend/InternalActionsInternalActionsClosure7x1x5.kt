/*
 * Shows a success notification in the "git" category with a title and a two-line body through
 * createSimpleNotificationWithText, and returns the created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText

internal object InternalActionsInternalActionsClosure7x1x5 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    // The text contains one newline, which splits the body into two lines. How those lines are
    // displayed is up to createSimpleNotificationWithText.
    return change.createSimpleNotificationWithText(
      category,
      title = "(3) Title and description",
      icon = NotificationIcon.success,
      text = "Description. Provides full access to workspace.\n" +
              "Send this link to the people you trust."
    )
  }
}

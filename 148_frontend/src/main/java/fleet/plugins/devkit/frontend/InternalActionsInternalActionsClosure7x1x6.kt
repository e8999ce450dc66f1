/*
 * Shows an info notification in the "git" category with a title and one long description through
 * createSimpleNotificationWithText, and returns the created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText

internal object InternalActionsInternalActionsClosure7x1x6 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    // Unlike the short-description variant, this text contains no newline, so it forms a single
    // paragraph. The info icon also sets it apart from the success-icon variant.
    return change.createSimpleNotificationWithText(
      category,
      title = "(4) Title and a long description",
      icon = NotificationIcon.info,
      text = "Description. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Suspendisse vitae lectus sapien. Sed vel porttitor augue. Donec egestas quam finibus ipsum feugiat, nec bibendum arcu posuere. In pharetra lacinia mi sed efficitur. Vivamus mattis consectetur lorem, nec lacinia purus ultricies sit amet."
    )
  }
}

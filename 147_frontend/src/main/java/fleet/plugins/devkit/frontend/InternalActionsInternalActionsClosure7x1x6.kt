/*
 * Creates an info notification in the "git" category with a short title and a long, single-line
 * text, using the same helper as the short-description case, so only the length of the text
 * differs.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.createSimpleNotificationWithText

/**
 * It keeps no state and no scope, so a single object can be used for every call.
 */
object InternalActionsInternalActionsClosure7x1x6 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // The text has no line breaks, so any wrapping of this long description is left to the
    // notification view.
    return changeScope.createSimpleNotificationWithText(
      NotificationCategory(NotificationCategoryId("git"), "Git"),
      "(4) Title and a long description",
      NotificationIcon.info,
      text = "Description. Lorem ipsum dolor sit amet, consectetur adipiscing elit. Suspendisse vitae lectus sapien. Sed vel porttitor augue. Donec egestas quam finibus ipsum feugiat, nec bibendum arcu posuere. In pharetra lacinia mi sed efficitur. Vivamus mattis consectetur lorem, nec lacinia purus ultricies sit amet."
    )
  }
}

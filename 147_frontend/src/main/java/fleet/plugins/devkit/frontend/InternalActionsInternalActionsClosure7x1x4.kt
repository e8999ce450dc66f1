/*
 * Creates a warning notification in the "git" category whose only content is a very long,
 * single-line title, with no text or actions, so the way a long title is laid out can be tested.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

/**
 * It has no fields, so one singleton serves every call.
 */
object InternalActionsInternalActionsClosure7x1x4 : (ChangeScope) -> NotificationEntity {
  override fun invoke(changeScope: ChangeScope): NotificationEntity {
    // The title ends with a trailing space, which stays part of the string because nothing trims
    // it.
    return changeScope.showNotification(
      category = NotificationCategory(NotificationCategoryId("git"), name = "Git"),
      title = "(2) Only long title Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris lobortis ligula at lobortis tristique. Nullam laoreet dolor non libero vulputate consequat. Donec dapibus mauris vel volutpat euismod. Vestibulum eget nisl tincidunt urna scelerisque aliquet. Integer accumsan dignissim ante, ut laoreet augue auctor vitae. ",
      icon = NotificationIcon.warning,
    )
  }
}

/*
 * Shows a warning notification in the "git" category whose title is a long run of text, with no
 * description or actions, and returns the created entity.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification

internal object InternalActionsInternalActionsClosure7x1x4 : (ChangeScope) -> NotificationEntity {
  override fun invoke(change: ChangeScope): NotificationEntity {
    val category = NotificationCategory(
      id = NotificationCategoryId("git"),
      displayName = "Git"
    )
    // The title is joined from two literals. The second literal ends with a trailing space, which
    // stays part of the title.
    return change.showNotification(
      category,
      title = "(2) Only long title " +
              "Lorem ipsum dolor sit amet, consectetur adipiscing elit. Mauris lobortis ligula at lobortis tristique. Nullam laoreet dolor non libero vulputate consequat. Donec dapibus mauris vel volutpat euismod. Vestibulum eget nisl tincidunt urna scelerisque aliquet. Integer accumsan dignissim ante, ut laoreet augue auctor vitae. ",
      icon = NotificationIcon.warning
    )
  }
}

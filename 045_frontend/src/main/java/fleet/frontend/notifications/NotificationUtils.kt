/*
 * Gives the set of notification entities to display. Unless the program runs in internal mode, it
 * drops those whose category is the exceptions category.
 */
package fleet.frontend.notifications

import fleet.common.isInternalMode
import fleet.frontend.notifications.exceptions.exceptionsCategory

object NotificationUtils {
  val notifications: Set<NotificationEntity>
    get() =
      with(NotificationEntity) {
        val notificationsEntities = all()
        // Exception notifications are only shown in internal mode
        if (!isInternalMode()) {
          notificationsEntities.filter { it.category != exceptionsCategory.id }.toSet()
        } else {
          notificationsEntities
        }
      }
}

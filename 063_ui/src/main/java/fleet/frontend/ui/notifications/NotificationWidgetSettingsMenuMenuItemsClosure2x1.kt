/*
 * Works like the exceptions-category updater, except that the category is given at construction.
 * It returns the preferences held in allConstraints with newConstraints set for gitCategory's
 * group.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationPreferences
import fleet.frontend.notifications.ViewStateConstraints
import fleet.frontend.notifications.id
import fleet.frontend.notifications.setGroupState
import elnovia.StateCell
import elnovia.readNonReactive

internal class NotificationWidgetSettingsMenuMenuItemsClosure2x1(
  private val allConstraints: StateCell<NotificationPreferences>,
  private val gitCategory: NotificationCategory,
  private val newConstraints: ViewStateConstraints,
) : (NotificationPreferences) -> NotificationPreferences {
  /**
   * The passed-in preferences are not used. The result comes from allConstraints through
   * readNonReactive, and the group key comes from gitCategory.id().
   */
  override fun invoke(it: NotificationPreferences): NotificationPreferences = allConstraints.readNonReactive().setGroupState(gitCategory.id(), newConstraints)
}

/*
 * Supplies a function from preferences to preferences that sets newConstraints as the group state
 * for the exceptions category, keyed by exceptionsCategory.id().
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationPreferences
import fleet.frontend.notifications.ViewStateConstraints
import fleet.frontend.notifications.exceptions.exceptionsCategory
import fleet.frontend.notifications.id
import fleet.frontend.notifications.setGroupState
import elnovia.StateCell
import elnovia.readNonReactive

internal class NotificationWidgetSettingsMenuMenuItemsClosure1x1(
  private val allConstraints: StateCell<NotificationPreferences>,
  private val newConstraints: ViewStateConstraints,
) : (NotificationPreferences) -> NotificationPreferences {
  /**
   * The result is built from the current value of allConstraints, read through readNonReactive.
   * The preferences passed in as it are not used.
   */
  override fun invoke(it: NotificationPreferences): NotificationPreferences = allConstraints.readNonReactive().setGroupState(exceptionsCategory.id(), newConstraints)
}

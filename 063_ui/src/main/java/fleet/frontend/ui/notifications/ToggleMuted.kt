/*
 * Toggles muting by writing the opposite of isMuted to the muted cell and to the global
 * notification preferences.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationPreferencesHolder

import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class ToggleMuted(
  private val muted: StateCell<Boolean>,
  private val isMuted: Boolean,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    // The value comes from construction time, not from the cell.
    muted.update { !isMuted }
    NotificationPreferencesHolder.all =
      NotificationPreferencesHolder.all.copy(muteAll = !isMuted)
  }
}

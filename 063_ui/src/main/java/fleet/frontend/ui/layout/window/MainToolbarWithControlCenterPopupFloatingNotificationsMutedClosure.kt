/*
 * Returns the global mute-all notification preference afresh on each invocation.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.notifications.NotificationPreferencesHolder

internal object MainToolbarWithControlCenterPopupFloatingNotificationsMutedClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return NotificationPreferencesHolder.all.muteAll
  }
}

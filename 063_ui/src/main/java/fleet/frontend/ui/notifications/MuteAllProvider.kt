/*
 * Supplies the current global mute-all flag from the shared notification preferences.
 */
package fleet.frontend.ui.notifications

import fleet.frontend.notifications.NotificationPreferencesHolder

internal object MuteAllProvider : () -> Boolean {
  override fun invoke(): Boolean = NotificationPreferencesHolder.all.muteAll
}

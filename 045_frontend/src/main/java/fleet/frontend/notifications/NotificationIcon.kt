/*
 * Wraps a themed icon key for notifications, with shared presets for error, warning, success, info
 * and user-add icons, compared by key.
 */
package fleet.frontend.notifications

import fleet.frontend.icons.IconKeys

import elnovia.model.ThemeKey

data class NotificationIcon(val iconKey: ThemeKey<String>) {
  companion object {
    val error: NotificationIcon = NotificationIcon(IconKeys.Error)
    val warning: NotificationIcon = NotificationIcon(IconKeys.Warning)
    val success: NotificationIcon = NotificationIcon(IconKeys.Success)
    val info: NotificationIcon = NotificationIcon(IconKeys.Info)
    val userAdd: NotificationIcon = NotificationIcon(IconKeys.userAdd)
  }
}

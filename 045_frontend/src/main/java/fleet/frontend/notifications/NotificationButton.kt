/*
 * Defines a notification button with label text and an action run in a HandlerScope, in primary,
 * secondary or menu-selector variants.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

sealed interface NotificationButton {
  val text: String

  fun HandlerScope.perform(notification: NotificationEntity)

  interface Primary : NotificationButton
  interface Secondary : NotificationButton
  interface WithSelector : NotificationButton {
    val menuActions: List<NotificationLink>
  }
}

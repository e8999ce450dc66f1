/*
 * Describes a notification action link: its text, an enabled flag that defaults to true, and a
 * scoped perform action.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

sealed interface NotificationLink {
  val text: String
  val enabled: Boolean get() = true

  fun HandlerScope.perform(notification: NotificationEntity)

  interface Internal : NotificationLink

  interface External : NotificationLink
}

/*
 * Provides an internal link whose perform just invokes the stored lambda with the notification,
 * leaving enabled at its default of true.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

import org.jetbrains.annotations.Nls

data class NotificationLinkDefault(@Nls(capitalization = Nls.Capitalization.Title) override val text: String, val action: HandlerScope.(NotificationEntity) -> Unit) : NotificationLink.Internal {
  override fun HandlerScope.perform(notification: NotificationEntity) {
    action(notification)
  }
}

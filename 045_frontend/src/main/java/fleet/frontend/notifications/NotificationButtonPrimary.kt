/*
 * Defines a primary notification button whose perform call runs the stored action lambda with the
 * given notification in the handler scope.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

data class NotificationButtonPrimary(
  @Nls(capitalization = Nls.Capitalization.Title)
  override val text: String,
  val action: HandlerScope.(notification: NotificationEntity) -> Unit
) : NotificationButton.Primary {
  override fun HandlerScope.perform(notification: NotificationEntity) {
    action(notification)
  }
}

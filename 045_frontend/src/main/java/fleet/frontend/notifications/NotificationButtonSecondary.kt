/*
 * Defines a secondary notification button whose perform call runs the stored action lambda with
 * the given notification in the handler scope.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

data class NotificationButtonSecondary(
  @Nls(capitalization = Nls.Capitalization.Title)
  override val text: String,
  val action: HandlerScope.(notification: NotificationEntity) -> Unit
) : NotificationButton.Secondary {
  override fun HandlerScope.perform(notification: NotificationEntity) {
    action(notification)
  }
}

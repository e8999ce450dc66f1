/*
 * Defines a selector notification button that carries a list of menu links as well as its label;
 * perform runs only the main action lambda, not the menu links.
 */
package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

data class NotificationButtonWithSelector(
  @Nls(capitalization = Nls.Capitalization.Title)
  override val text: String,
  override val menuActions: List<NotificationLink>,
  val action: HandlerScope.(notification: NotificationEntity) -> Unit,
) : NotificationButton.WithSelector {

  override fun HandlerScope.perform(notification: NotificationEntity) {
    action(notification)
  }
}

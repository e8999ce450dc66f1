package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/**
 * The primary button captioned [title]; the form of [NotificationButtonPrimary] that names its caption title.
 */
fun NotificationButtonPrimary(
  @Nls(capitalization = Nls.Capitalization.Title)
  title: CharSequence,
  action: HandlerScope.(notification: NotificationEntity) -> Unit,
): NotificationButtonPrimary = NotificationButtonPrimary(text = title.toString(), action = action)

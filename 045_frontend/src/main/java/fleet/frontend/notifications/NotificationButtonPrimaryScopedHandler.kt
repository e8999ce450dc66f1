package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/**
 * The primary button captioned [text] that runs [handler] in the handler scope when pressed; what it returns is
 * not used. Its callers name both arguments; the handler comes first so that no positional call of the other
 * forms can reach this one.
 */
fun NotificationButtonPrimary(
  handler: HandlerScope.(notification: NotificationEntity) -> Any?,
  @Nls(capitalization = Nls.Capitalization.Title)
  text: String,
): NotificationButtonPrimary = NotificationButtonPrimary(text = text, action = { handler(it) })

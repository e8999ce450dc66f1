package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/**
 * The primary button captioned [text] that runs [handler] when pressed; what the handler returns is not used.
 */
fun NotificationButtonPrimary(
  @Nls(capitalization = Nls.Capitalization.Title)
  text: CharSequence,
  handler: (HandlerScope, NotificationEntity) -> Any?,
): NotificationButtonPrimary = NotificationButtonPrimary(text = text.toString(), action = { handler(this, it) })

/**
 * The primary button labelled [label] that runs [onClick] when pressed; what it returns is not used.
 */
fun NotificationButtonPrimary(
  @Nls(capitalization = Nls.Capitalization.Title)
  label: String,
  onClick: HandlerScope.(notification: NotificationEntity) -> Any?,
): NotificationButtonPrimary = NotificationButtonPrimary(text = label, action = { onClick(it) })

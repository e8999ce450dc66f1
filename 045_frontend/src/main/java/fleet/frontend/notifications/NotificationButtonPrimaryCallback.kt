package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/**
 * The primary button labelled [label] that runs [callback] when pressed. Its callers name both arguments; the
 * callback comes first so that no positional call of the other forms can reach this one.
 */
fun NotificationButtonPrimary(
  callback: (HandlerScope, NotificationEntity) -> Unit,
  @Nls(capitalization = Nls.Capitalization.Title)
  label: String,
): NotificationButtonPrimary = NotificationButtonPrimary(text = label, action = { callback(this, it) })

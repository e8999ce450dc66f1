package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/** The link labelled [label] that runs [action] when followed. */
fun NotificationLinkDefault(
  @Nls(capitalization = Nls.Capitalization.Title) label: CharSequence,
  action: HandlerScope.(NotificationEntity) -> Unit,
): NotificationLinkDefault = NotificationLinkDefault(text = label.toString(), action = action)

/** The link captioned [text] that runs [onClick] when followed; what it returns is not used. */
@JvmName("NotificationLinkDefaultOnClick")
fun NotificationLinkDefault(
  @Nls(capitalization = Nls.Capitalization.Title) text: CharSequence,
  onClick: (HandlerScope, NotificationEntity) -> Any?,
): NotificationLinkDefault = NotificationLinkDefault(text = text.toString(), action = { onClick(this, it) })

package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope
import org.jetbrains.annotations.Nls

/**
 * The link titled [title] that runs [action] when followed; the form of [NotificationLinkDefault] that names its
 * caption title. [noClash] only tells this form from the others; pass nothing for it.
 */
fun NotificationLinkDefault(
  @Nls(capitalization = Nls.Capitalization.Title) title: CharSequence,
  vararg noClash: Unit,
  action: HandlerScope.(NotificationEntity) -> Unit,
): NotificationLinkDefault = NotificationLinkDefault(text = title.toString(), action = action)

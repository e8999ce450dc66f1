package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import org.jetbrains.annotations.Nls

/** A notification whose caption is [message], with one [button] (null for none). */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) message: String,
  icon: NotificationIcon,
  button: NotificationButton?,
): NotificationEntity =
  showNotification(category, message, icon, description = null, primaryAction = button)

/** A notification captioned [summary] whose text is [message], with an optional [primaryButton]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) summary: String,
  message: String?,
  icon: NotificationIcon,
  primaryButton: NotificationButton? = null,
): NotificationEntity =
  showNotification(category, summary, icon, description = message, primaryAction = primaryButton)

/** A notification captioned [title] whose text is [message], with optional [links] and [button]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  message: String?,
  icon: NotificationIcon,
  links: List<NotificationLink>? = null,
  button: NotificationButton? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = message, primaryAction = button, secondaryActions = links)

/** A notification with its [primaryButton] named so, and optionally some [links]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String?,
  primaryButton: NotificationButton?,
  isSticky: Boolean = false,
  links: List<NotificationLink>? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = description, isSticky = isSticky,
                   primaryAction = primaryButton, secondaryActions = links)

/** A notification whose text is [message] and whose one button is [action]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  message: String?,
  action: NotificationButton?,
): NotificationEntity =
  showNotification(category, title, icon, description = message, primaryAction = action)

/** A notification captioned [shortText] next to [secondaryIcon], whose text is [text], followed by [links]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) shortText: String,
  secondaryIcon: NotificationIcon,
  text: String?,
  links: List<NotificationLink>?,
): NotificationEntity =
  showNotification(category, shortText, secondaryIcon, description = text, secondaryActions = links)

/** A notification whose text is [descriptionText], carrying [payload], with an optional [primaryButton]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  descriptionText: String?,
  primaryButton: NotificationButton? = null,
  payload: Any?,
): NotificationEntity =
  showNotification(category, title, icon, description = descriptionText, primaryAction = primaryButton, payload = payload)

/** A notification with a [description] followed by [links], sticky when [isSticky]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String?,
  isSticky: Boolean = false,
  links: List<NotificationLink>?,
): NotificationEntity =
  showNotification(category, title, icon, description = description, isSticky = isSticky, secondaryActions = links)

/** A notification whose text is [body], with an optional [button]. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  button: NotificationButton? = null,
  body: String?,
): NotificationEntity =
  showNotification(category, title, icon, description = body, primaryAction = button)

/** A notification captioned [title] next to [titleIcon], whose text is [body], with an optional [primary] button. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  titleIcon: NotificationIcon,
  primary: NotificationButton? = null,
  body: String?,
  isSticky: Boolean = false,
): NotificationEntity =
  showNotification(category, title, titleIcon, description = body, isSticky = isSticky, primaryAction = primary)

/** A notification whose text is [text], with an optional [primaryAction] button. */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  links: List<NotificationLink>? = null,
  text: String?,
  primaryAction: NotificationButton? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = text, primaryAction = primaryAction, secondaryActions = links)

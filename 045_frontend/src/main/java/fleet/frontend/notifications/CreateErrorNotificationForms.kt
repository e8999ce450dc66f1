package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import org.jetbrains.annotations.Nls

/** An error notification captioned [title] whose text is [text]; it stays until closed when [isSticky]. */
fun ChangeScope.createErrorNotification(
  text: String,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  isSticky: Boolean = false,
): NotificationEntity =
  showNotification(ErrorsCategory, title, NotificationIcon.error, description = text, isSticky = isSticky)

/** An error notification captioned [title] whose text is [body] (none when null); it stays until closed when [isSticky]. */
@JvmName("createErrorNotificationWithBody")
fun ChangeScope.createErrorNotification(
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  body: String?,
  isSticky: Boolean = false,
): NotificationEntity =
  showNotification(ErrorsCategory, title, NotificationIcon.error, description = body, isSticky = isSticky)

/** An error notification captioned [title] whose text is [message], created in [scope]. */
fun createErrorNotification(
  scope: ChangeScope,
  message: String,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String = "Error",
): NotificationEntity =
  scope.createErrorNotification(message, title)

/** An error notification captioned [title] whose text is [text], created in [notificationScope]; it stays until closed when [isSticky]. */
@JvmName("createErrorNotificationIn")
fun createErrorNotification(
  notificationScope: ChangeScope,
  text: String,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  isSticky: Boolean = false,
): NotificationEntity =
  notificationScope.createErrorNotification(text = text, title = title, isSticky = isSticky)

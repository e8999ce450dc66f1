package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import org.jetbrains.annotations.Nls

/*
 * Forms whose callers name every argument. The flag comes second so that no positional call of the
 * forms in Notifications.kt and ShowNotificationForms.kt can reach these.
 */

/**
 * A notification titled [notificationId] whose text is [content], with an optional [button]; it goes away by itself
 * when [autoDismiss], and stays until closed otherwise.
 */
fun ChangeScope.showNotification(
  notificationCategory: NotificationCategory,
  autoDismiss: Boolean,
  @Nls(capitalization = Nls.Capitalization.Sentence) notificationId: String,
  icon: NotificationIcon,
  content: String?,
  button: NotificationButton? = null,
): NotificationEntity =
  showNotification(notificationCategory, notificationId, icon, description = content, isSticky = !autoDismiss, primaryAction = button)

/**
 * A notification whose text is [text], with an optional [primary] button and [cardActions] links; when
 * [interruptDelay], it does not go away after the usual delay but stays until closed.
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  interruptDelay: Boolean,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  text: String?,
  primary: NotificationButton? = null,
  cardActions: List<NotificationLink>? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = text, isSticky = interruptDelay, primaryAction = primary,
                   secondaryActions = cardActions)

/**
 * A notification about [entity] (kept as its payload) whose [description] its buttons may change later; the
 * description is read anew each time it is shown, so [dynamicDescriptionUpdate] needs nothing more here.
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  dynamicDescriptionUpdate: Boolean,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String?,
  primaryAction: NotificationButton? = null,
  secondaryActions: List<NotificationLink>? = null,
  entity: Any? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = description, primaryAction = primaryAction,
                   secondaryActions = secondaryActions, payload = entity)

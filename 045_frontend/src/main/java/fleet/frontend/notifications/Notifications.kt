package fleet.frontend.notifications

import com.jetbrains.rhizomedb.ChangeScope
import org.jetbrains.annotations.Nls

fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String? = null,
  isSticky: Boolean = false,
  primaryAction: NotificationButton? = null,
  secondaryActions: List<NotificationLink>? = null,
  payload: Any? = null,
): NotificationEntity = with(NotificationEntity) {
  // The entity is created in the caller's change scope. The time is stamped with the current
  // wall-clock milliseconds.
  new {
    it[NotificationEntity.timeAttr] = NotificationTime(System.currentTimeMillis())
    it[NotificationEntity.titleAttr] = title
    it[NotificationEntity.categoryAttr] = category.id
    it[NotificationEntity.iconAttr] = icon
    it[NotificationEntity.descriptionAttr] = description
    it[NotificationEntity.isStickyAttr] = isSticky
    it[NotificationEntity.primaryActionAttr] = primaryAction
    it[NotificationEntity.secondaryActionsAttr] = secondaryActions
    it[NotificationEntity.payloadAttr] = payload
    // The category's preferences can override the initial state, so a notification may not start
    // as NEW. The preferences are read at creation time, and later changes to them do not affect
    // it.
    val constraints = category.id.resolve().getConstraints(NotificationPreferencesHolder.getAll())
    val constrainedReadState = constraints.constrain(NotificationState.NEW)
    it[NotificationEntity.stateAttr] = constrainedReadState
  }
}

/** The same notification, created in the change scope given as [change]. */
@JvmName("showNotificationIn")
fun showNotification(
  change: ChangeScope,
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  description: String? = null,
  isSticky: Boolean = false,
  primaryAction: NotificationButton? = null,
  secondaryActions: List<NotificationLink>? = null,
  payload: Any? = null,
): NotificationEntity =
  change.showNotification(category, title, icon, description, isSticky, primaryAction, secondaryActions, payload)

/**
 * A notification with a body [text] and at most one [button] (null for none) and some [links]. The
 * button has no default, so calls naming only a description keep meaning the form above.
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  text: String?,
  button: NotificationButton?,
  links: List<NotificationLink>? = null,
  isSticky: Boolean = false,
  payload: Any? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = text, isSticky = isSticky, primaryAction = button,
                   secondaryActions = links, payload = payload)

/**
 * A notification named by its [topic], with [message] as its text next to [messageIcon]. The icon
 * comes second, so positional calls keep meaning the forms above; callers name these arguments.
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  messageIcon: NotificationIcon,
  @Nls(capitalization = Nls.Capitalization.Sentence) topic: String,
  message: String?,
  primaryAction: NotificationButton? = null,
): NotificationEntity =
  showNotification(category, topic, messageIcon, description = message, primaryAction = primaryAction)

/**
 * A notification whose text starts with [descriptionStart] and goes on with [links] (a path to open,
 * for example). The links are required, so calls naming only a description keep meaning the forms above.
 */
fun ChangeScope.showNotification(
  category: NotificationCategory,
  @Nls(capitalization = Nls.Capitalization.Sentence) title: String,
  icon: NotificationIcon,
  descriptionStart: String,
  links: List<NotificationLink>,
  isSticky: Boolean = false,
  payload: Any? = null,
): NotificationEntity =
  showNotification(category, title, icon, description = descriptionStart, isSticky = isSticky,
                   secondaryActions = links, payload = payload)

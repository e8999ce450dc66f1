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

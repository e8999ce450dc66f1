package fleet.frontend.notifications

import elnovia.ui.events.HandlerScope

/** Runs the button's action in [scope] for [notification]. */
fun NotificationButton.perform(scope: HandlerScope, notification: NotificationEntity) {
  with(this) { scope.perform(notification) }
}

/** Runs the link's action in [scope] for [notification]. */
fun NotificationLink.perform(scope: HandlerScope, notification: NotificationEntity) {
  with(this) { scope.perform(notification) }
}

package fleet.plugins.devkit.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.util.logging.KLoggers
import elnovia.ui.events.HandlerScope

/**
 * Action of the demo notification's button: records the press in the log.
 */
object InternalActionsInternalActionsClosure7x1x9x1 : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(handlerScope: HandlerScope, notification: NotificationEntity) {
    KLoggers.logger(InternalActionsInternalActionsClosure7x1x9x1::class).info { "Notification button pressed: $notification" }
  }
}

package fleet.plugins.smartMode.frontend

import fleet.frontend.notifications.NotificationEntity
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.util.openmap.SerializableOpenMap

import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Notification link that performs the problem action with the problem data put into the action
 * context, so the action can see which problem it was launched from.
 */
internal class SmartModeProblemNotificationEntitySmartModeProblemWorkerNotificationClosure2x1x1x1(
  private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
  private val action: SmartModeProblemActionEntity,
) : (HandlerScope, NotificationEntity) -> Unit {
  override fun invoke(scope: HandlerScope, notification: NotificationEntity) {
    with(scope) {
      performAction(actionContext.put(SmartProblemDataKey, problemData), action.action)
    }
  }
}

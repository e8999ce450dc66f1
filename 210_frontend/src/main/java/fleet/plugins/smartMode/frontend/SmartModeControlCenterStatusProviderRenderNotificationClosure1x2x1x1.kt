package fleet.plugins.smartMode.frontend

import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.util.openmap.SerializableOpenMap
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Closes the popup, then runs the problem action with the problem data in its action context.
 */
internal class SmartModeControlCenterStatusProviderRenderNotificationClosure1x2x1x1(
  private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
  private val action: SmartModeProblemActionEntity,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    performAction(handlerScope.actionContext, CommonTrigger.Cancel)
    performAction(handlerScope.actionContext.put(SmartProblemDataKey, problemData), action.action)
  }
}

package fleet.frontend.ui.components

import fleet.compose.theme.ActionContextCollector
import elnovia.ClosureContext
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Click handler of the ghost action button: runs the trigger's action in the anchor's context
 * (keeping this click's initiator), passed through transformActionContext first.
 */
internal class ActionButtonActionGhostButtonClosure3x1x1x1(
  private val transformActionContext: (ClosureContext, ActionContext) -> ActionContext,
  private val anchorActionContextCollector: ActionContextCollector,
  private val trigger: Trigger,
) : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    val anchorContext = anchorActionContextCollector.collectActionContext()
    val initiator = handler.actionContext[CommonDataKeys.initiator]
    val actionContext = if (initiator != null) anchorContext.put(CommonDataKeys.initiator, initiator) ?: anchorContext else anchorContext
    performAction(
      actionContext = transformActionContext(handler, actionContext),
      trigger = trigger,
    )
  }
}

/*
 * Handler counterpart of the button click. It builds the action context from the anchor collector
 * when one exists, carries over the handler's initiator, and performs the action with the stored
 * trigger.
 */
package fleet.frontend.ui.components

import fleet.compose.theme.ActionContextCollector
import elnovia.model.CommonDataKeys
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class ActionButtonActionButtonClosure1x1x1x2(
  private val anchorActionContextCollector: ActionContextCollector?,
  private val trigger: Trigger,
) : (HandlerScope) -> Unit {
  override fun invoke(
    it: HandlerScope,
  ) {
    // The handler's own context is used when there is no anchor, the anchor collects nothing, or
    // put returns null.
    val actionContext = anchorActionContextCollector?.collectActionContext()?.let { anchorActionContext ->
      anchorActionContext.put(CommonDataKeys.initiator, it.actionContext[CommonDataKeys.initiator]!!)
      ?: it.actionContext
    } ?: it.actionContext
    performAction(
      actionContext = actionContext,
      trigger = trigger,
    )
  }
}

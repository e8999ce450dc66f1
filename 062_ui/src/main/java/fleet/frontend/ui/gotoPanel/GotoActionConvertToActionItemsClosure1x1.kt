package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.performAction

/**
 * Runs [action] of the go-to-actions list in [actionContext], and records it among the recent actions.
 */
internal class GotoActionConvertToActionItemsClosure1x1(
  private val pluginScope: PluginScope,
  private val actionContext: ActionContext,
  private val action: Action,
) : () -> Unit {
  override fun invoke() {
    pluginScope.changeAsync { addRecentAction(action, actionContext) }
    performAction(actionContext, action)
  }
}

package fleet.plugins.space

import elnovia.model.ActionContext
import elnovia.model.FleetActionIds
import elnovia.model.performAction

internal object SpacePluginLoadClosure1x1 : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    actionContext.performAction(FleetActionIds.ConnectToCodeCanvas.id)
  }
}

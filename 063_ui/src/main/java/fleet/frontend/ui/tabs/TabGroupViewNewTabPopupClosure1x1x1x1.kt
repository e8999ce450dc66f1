/*
 * An action callback that runs the captured action against one specific tab group.
 */
package fleet.frontend.ui.tabs

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.TabGroupEntity
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.performAction

internal class TabGroupViewNewTabPopupClosure1x1x1x1(
  private val tabGroup: TabGroupEntity,
  private val action: Action
) : (ActionContext) -> Unit {
  override fun invoke(actionContext: ActionContext) {
    // The target tab group is put into the context first, so the action can read it.
    actionContext.put(FleetDataKeys.targetTabGroupEntity, tabGroup).performAction(action)
  }
}

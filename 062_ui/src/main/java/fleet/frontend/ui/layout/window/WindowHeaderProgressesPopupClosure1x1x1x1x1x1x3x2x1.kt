package fleet.frontend.ui.layout.window

import fleet.api.BuildProgressId
import fleet.frontend.actions.FleetDataKeys

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

/**
 * Opens the build output of the progress [id]: performs the Show Details action of build progresses
 * with [id] added to the context of the click.
 */
internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3x2x1(
  private val id: BuildProgressId,
) : (HandlerScope) -> Unit {
  override fun invoke(handlerScope: HandlerScope) {
    performAction(handlerScope.actionContext.put(FleetDataKeys.buildProgress, id), FleetActionIds.ShowProjectImportDetails.id)
  }
}

package fleet.supervisor.impl.welcomescreen.banner

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1x3 : (HandlerScope) -> Unit {
  /**
   * Opens the plugins tab through the handler's action context.
   */
  override fun invoke(handlerScope: HandlerScope) {
    handlerScope.actionContext.performAction(FleetActionIds.Plugins.id)
  }
}

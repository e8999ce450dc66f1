/*
 * Registers a toggle for UI animations that needs a window in context and is allowed under
 * supervisor. Each presentation reads the animation setting, shows it as the toggle state and
 * labels the action with the opposite operation.
 */
package fleet.frontend.ui.layout

import fleet.common.settings.changeLocal
import fleet.common.settings.querySettingsKey
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.ActionToggle
import elnovia.model.Presenter

internal object LayoutActionsToggleAnimationClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    // The returned requirement is discarded because only the window's presence gates the action.
    buildAction.required(FleetDataKeys.window)
    buildAction.allowSupervisor()
    return buildAction.dynamic {
      val animations = querySettingsKey(FleetFrontendSettingsKeys.animationEnabled)
      toggle = ActionToggle.fromBoolean(animations)
      name = if (animations) {
        "Disable UI Animations"
      }
      else {
        "Enable UI Animations"
      }
      callback {
        coroutineScope.launch {
          // The inverse of the value captured at presentation is written, so true shown stores
          // false.
          changeLocal(FleetFrontendSettingsKeys.animationEnabled, !animations)
        }
      }
    }
  }
}

/*
 * Registers a full-screen toggle that requires the window data key, is allowed under supervisor
 * and is bound to the ToggleFullScreen trigger.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.allowSupervisor
import elnovia.model.ActionBuilder
import elnovia.model.ActionToggle
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.extensions.fullScreen

internal object LayoutActionsToggleFullScreenClosure : (ActionBuilder) -> Presenter {
  override fun invoke(buildAction: ActionBuilder): Presenter {
    val window = buildAction.required(windowActionDataKey)
    buildAction.allowSupervisor()
    buildAction.shortcut(CommonTrigger.ToggleFullScreen)
    return buildAction.dynamic {
      // The window's current fullScreen flag becomes the toggle state.
      val toggled = getValue(window).fullScreen

      toggle = ActionToggle.fromBoolean(toggled)
      callback {
        // The flag is set directly on the window with no coroutine, inverting the value read at
        // presentation.
        getValue(window).fullScreen = !toggled
      }
    }
  }
}

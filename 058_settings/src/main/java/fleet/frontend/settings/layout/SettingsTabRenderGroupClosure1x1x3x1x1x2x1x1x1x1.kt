package fleet.frontend.settings.layout

import elnovia.StateCell
import elnovia.set

/**
 * Once the view has scrolled to the setting navigated to, the navigation request is consumed: the called setting
 * goes back to none (its highlight outlives it for a while, see the debounced key of the group's column).
 */
internal class SettingsTabRenderGroupClosure1x1x3x1x1x2x1x1x1x1(private val calledSettingRef: StateCell<String?>) : () -> Unit {
  override fun invoke() {
    calledSettingRef.set(null)
  }
}

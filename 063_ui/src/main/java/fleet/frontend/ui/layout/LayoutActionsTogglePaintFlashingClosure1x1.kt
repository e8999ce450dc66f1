/*
 * Presents a paint-flashing toggle for a window. It reads the window's current flag to set the
 * toggle state and label, then registers a callback that flips the flag.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionToggle
import elnovia.model.Requirement

internal class LayoutActionsTogglePaintFlashingClosure1x1(private val windowEntity: Requirement<WindowEntity>,
                                private val pluginScope: PluginScope): (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    val window = scope.getValue(windowEntity)
    // A null flag counts as off, so the first use turns flashing on.
    val toggled = window.repaintFlashingEnabled == true
    scope.toggle = ActionToggle.fromBoolean(toggled)
    scope.name = if (toggled) "Disable Paint Flashing" else "Enable Paint Flashing"
    scope.intentCallback(pluginScope) {
      window.repaintFlashingEnabled = !toggled
    }
  }
}

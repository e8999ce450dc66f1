/*
 * Presents a UI inspector toggle for a window. It sets the label and toggle state from the current
 * flag, then registers a callback that inverts the flag.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionToggle
import elnovia.model.Requirement

internal class LayoutActionsToggleUIInspectorClosure1x1(private val windowEntity: Requirement<WindowEntity>,
                                       private val pluginScope: PluginScope): (IntentPresenterScope) -> Unit {
  override fun invoke(scope: IntentPresenterScope) {
    val window = scope.getValue(windowEntity)
    // A null flag is treated as closed.
    val toggled = window.uiInspectorEnabled == true
    scope.toggle = ActionToggle.fromBoolean(toggled)
    scope.name = if (toggled) "Close UI Inspector" else "Open UI Inspector"
    scope.intentCallback(pluginScope) {
      window.uiInspectorEnabled = !toggled
    }
  }
}

/*
 * Hides whichever side panel currently has focus in a window layout and returns focus to the main
 * panel. The layout is read from the presenter scope, and the change itself is done inside a
 * callback registered under the plugin scope.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class LayoutActionsHideActivePanelActionClosure1x1(
  private val windowEntity: Requirement<FleetWindowLayoutEntity>,
  private val pluginScope: PluginScope,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val w: FleetWindowLayoutEntity = intentDynamic.getValue(windowEntity)
    // When focus is already in the main panel, there is nothing to hide, so no callback is
    // registered.
    if (w.focusPlace is FleetWindowFocusPlace.MainPanel) return
    intentDynamic.intentCallback(pluginScope) {
      // The focus place picks the right, bottom or left panel; any other focus place throws.
      val panelToHide: SplitPanelEntity =
        when (w.focusPlace) {
          FleetWindowFocusPlace.RightPanel -> w.rightPanel
          FleetWindowFocusPlace.BottomPanel -> w.bottomPanel
          FleetWindowFocusPlace.LeftPanel -> w.leftPanel
          else -> error("hideActivePanelAction should hide only panels, not splits, ${w.focusPlace}")
        }
      panelToHide.visible = false
      // window() must return non-null here, because !! throws otherwise.
      show(this, w.mainPanel, ShowOpts(focus = true, window = w.window()!!))
    }
  }
}

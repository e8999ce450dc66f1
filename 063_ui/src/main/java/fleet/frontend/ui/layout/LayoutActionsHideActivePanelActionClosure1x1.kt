/*
 * Hides the focused side panel of the window and moves focus back to the main panel. The change is
 * deferred to an intent callback that runs under the given plugin scope.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.model.Requirement

internal class LayoutActionsHideActivePanelActionClosure1x1(
  private val windowEntity: Requirement<WindowEntity>,
  private val pluginScope: PluginScope
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val w = intentDynamic.getValue(windowEntity)

    // When the main panel already has focus there is nothing to hide, so no callback is
    // registered.
    if (w.focusPlace is WindowFocusPlace.MainPanel) {
      return
    }

    intentDynamic.intentCallback(pluginScope = pluginScope) {
      // The focus place is read again inside the callback, and any place other than the three side
      // panels throws.
      val panel = when (w.focusPlace) {
        WindowFocusPlace.RightPanel -> w.rightPanel
        WindowFocusPlace.BottomPanel -> w.bottomPanel
        WindowFocusPlace.LeftPanel -> w.leftPanel
        else -> error("hideActivePanelAction should hide only panels, not splits, ${w.focusPlace}")
      }

      panel.visible = false

      // Focus moves back to the main panel once the side panel is hidden
      show(
        changeScope = this,
        layout = w.mainPanel,
        opts = ShowOpts(focus = true, window = w)
      )
    }
  }
}

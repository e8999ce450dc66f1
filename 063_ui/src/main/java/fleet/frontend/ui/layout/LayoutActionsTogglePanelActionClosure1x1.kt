/*
 * Presents a show/hide action for one side panel of a window, which may be the right, bottom or
 * left panel. It sets the action's label, icon and toggle state from that panel's current
 * visibility. The registered callback reads the panel's visibility again when it runs. It then
 * either hides the panel and shows the main panel, or shows the panel and lets it take focus.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.layout.show
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionToggle
import elnovia.model.Requirement
import elnovia.ui.core.Initiator

internal class LayoutActionsTogglePanelActionClosure1x1(private val windowEntity: Requirement<WindowEntity>,
                                       private val focusPlace: WindowFocusPlace,
                                       private val panelName: String,
                                       private val pluginScope: PluginScope,
                                       private val initiator: Requirement<Initiator>): (IntentPresenterScope) -> Unit {

  override fun invoke(scope: IntentPresenterScope) {
    val window = scope.getValue(windowEntity)
    // Any focus place other than these three panels fails with an error, both here and in the
    // callback.
    val (visible, icon) = when (focusPlace) {
      WindowFocusPlace.RightPanel -> if (window.rightPanel.visible) true to IconKeys.panelRightOpen else false to IconKeys.panelRightClosed
      WindowFocusPlace.BottomPanel -> if (window.bottomPanel.visible) true to IconKeys.panelBottomOpen else false to IconKeys.panelBottomClosed
      WindowFocusPlace.LeftPanel -> if (window.leftPanel.visible) true to IconKeys.panelLeftOpen else false to IconKeys.panelLeftClosed
      else -> error("togglePanelAction should toggle only panels, not splits, $focusPlace")
    }
    scope.name = if (visible) "Hide $panelName" else "Show $panelName"
    scope.icon = icon
    scope.toggle = ActionToggle.fromBoolean(visible)
    scope.intentCallback(pluginScope) {
      // Visibility is read afresh here rather than reusing the value shown in the label, so the
      // callback acts on the state at the moment it runs.
      val (panel, visible) = when (focusPlace) {
        WindowFocusPlace.RightPanel -> window.rightPanel to window.rightPanel.visible
        WindowFocusPlace.BottomPanel -> window.bottomPanel to window.bottomPanel.visible
        WindowFocusPlace.LeftPanel -> window.leftPanel to window.leftPanel.visible
        else -> error("togglePanelAction should toggle only panels, not splits, $focusPlace")
      }
      // A visible panel is hidden only if it already has focus or the action came from a mouse
      // event or the app menu; any other trigger on a visible but unfocused panel takes the else
      // branch and focuses it instead.
      if (visible &&
          (window.focusPlace == focusPlace || getValue(initiator) == Initiator.MouseEvent || getValue(
            initiator) == Initiator.AppMenu)) {
        // The main panel is shown without stealing focus before this panel is hidden.
        show(window.mainPanel, ShowOpts(noFocusSteal = true, window = window))
        panel.visible = false
      }
      else {
        show(panel, ShowOpts(noFocusSteal = false, window = window))
      }
    }
  }
}

/*
 * Presents and performs a show/hide toggle for the one side panel selected by focusPlace. At
 * presentation it reads that panel's current visibility to set the action's name, its open or
 * closed icon, and its toggle state. The registered callback then either hides the panel and
 * focuses the main panel, or shows and focuses the panel. Any focus place other than the three
 * side panels throws in both steps.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.IntentPresenterScope
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.kernel.plugins.PluginScope
import elnovia.model.ActionToggle
import elnovia.model.Requirement
import elnovia.model.ThemeKey
import elnovia.ui.core.Initiator

internal class LayoutActionsTogglePanelActionClosure1x1(
  private val windowLayoutEntity: Requirement<FleetWindowLayoutEntity>,
  private val focusPlace: FleetWindowFocusPlace,
  private val panelName: String,
  private val pluginScope: PluginScope,
  private val initiator: Requirement<Initiator?>,
) : (IntentPresenterScope) -> Unit {
  override fun invoke(intentDynamic: IntentPresenterScope) {
    val windowLayout: FleetWindowLayoutEntity = intentDynamic.getValue(windowLayoutEntity)
    // toggled is true when the panel is visible, and it picks the matching open icon; for example,
    // a hidden bottom panel gives false and panelBottomClosed.
    val (toggled: Boolean, iconKey: ThemeKey<String>) =
      when (focusPlace) {
        FleetWindowFocusPlace.RightPanel -> {
          if (windowLayout.rightPanel.visible) true to IconKeys.panelRightOpen
          else false to IconKeys.panelRightClosed
        }
        FleetWindowFocusPlace.BottomPanel -> {
          if (windowLayout.bottomPanel.visible) true to IconKeys.panelBottomOpen
          else false to IconKeys.panelBottomClosed
        }
        FleetWindowFocusPlace.LeftPanel -> {
          if (windowLayout.leftPanel.visible) true to IconKeys.panelLeftOpen
          else false to IconKeys.panelLeftClosed
        }
        else -> error("togglePanelAction should toggle only panels, not splits, $focusPlace")
      }
    // A visible panel is offered as "Hide", and a hidden one as "Show".
    intentDynamic.name = if (toggled) "Hide $panelName" else "Show $panelName"
    intentDynamic.icon = iconKey
    intentDynamic.toggle = ActionToggle.fromBoolean(toggled)
    intentDynamic.intentCallback(pluginScope) {
      // Visibility is read again when the callback runs, instead of reusing toggled from
      // presentation.
      val (panel: SplitPanelEntity, visible: Boolean) =
        when (focusPlace) {
          FleetWindowFocusPlace.RightPanel -> windowLayout.rightPanel to windowLayout.rightPanel.visible
          FleetWindowFocusPlace.BottomPanel -> windowLayout.bottomPanel to windowLayout.bottomPanel.visible
          FleetWindowFocusPlace.LeftPanel -> windowLayout.leftPanel to windowLayout.leftPanel.visible
          else -> error("togglePanelAction should toggle only panels, not splits, $focusPlace")
        }
      // A visible panel is hidden only if it already holds focus or the action came from a mouse
      // event or the app menu. For example, with the right panel visible, focus in the main panel
      // and a keyboard trigger, the else branch runs and focuses the right panel instead of hiding
      // it.
      if (visible && (windowLayout.focusPlace == focusPlace
                      || getValue(initiator) == Initiator.MouseEvent
                      || getValue(initiator) == Initiator.AppMenu)) {
        // Focus moves to the main panel first, and only then is the panel marked hidden.
        show(this, windowLayout.mainPanel, ShowOpts(focus = true, window = windowLayout.window()!!))
        panel.visible = false
      }
      else {
        // This covers a hidden panel, or a visible but unfocused one triggered by other
        // initiators: it is shown and given focus.
        show(this, panel, ShowOpts(focus = true, window = windowLayout.window()!!))
      }
    }
  }
}

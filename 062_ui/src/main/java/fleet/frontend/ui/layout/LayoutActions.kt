/*
 * Builds the window, tab and panel actions and registers them all in a single actions(...) call
 * from layoutActions. Most actions come from buildAction, whose builder block declares required or
 * optional data keys and may call allowSupervisor. It then passes the captured values to an
 * intentDynamic or intentCallback closure that runs when the action fires. Private factory
 * functions build each variant, while layoutActions only picks their arguments, such as the zoom
 * factor or the side panel. The paint-flashing, UI-inspector and animation toggles are wrapped in
 * InternalAction.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.InternalAction
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentCallback
import fleet.frontend.actions.intentDynamic
import fleet.frontend.editor.actions.closeModalEntityAction
import fleet.frontend.layout.FleetWindowFocusPlace
import fleet.frontend.layout.FleetWindowFocusPlace.BottomPanel
import fleet.frontend.layout.FleetWindowFocusPlace.LeftPanel
import fleet.frontend.layout.FleetWindowFocusPlace.MainPanel
import fleet.frontend.layout.FleetWindowFocusPlace.RightPanel
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.frontend.ui.gotoPanel.LAYOUT_ACTION_TAG
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.buildAction

/**
 * Built once when the file loads, so every call to layoutActions registers this same Action
 * instance; all of its behaviour sits in the closure given as actionBuilder.
 */
private val toggleFullScreen = buildAction(
  id = ActionId("toggle-full-screen"),
  name = "Toggle Full Screen",
  actionBuilder = LayoutActionsToggleFullScreenClosure
)

/**
 * contributorScope is passed to each factory that needs a PluginScope, so intent callbacks run in
 * this contributor's scope.
 */
fun ContributionScope.layoutActions() {
  actions(
    // view
    zoomAction("Zoom In", FleetActionIds.ZoomIn.id, 1),
    zoomAction("Zoom Out", FleetActionIds.ZoomOut.id, -1),
    zoomAction("Reset Zoom", FleetActionIds.ResetZoom.id, null, listOf("Actual Size", "Restore Default Zoom")),

    togglePaintFlashing(contributorScope),
    toggleUIInspector(contributorScope),
    toggleFullScreen,
    toggleDistractionFreeMode(),
    toggleAnimation(),
    closeModalEntityAction(),

    buildAction(FleetActionIds.CloseWindow.id, "Close Window", LayoutActionsLayoutActionsClosure),
    buildAction(FleetActionIds.RenameWorkspace.id, "Rename Workspace…") {
      // The window key is declared before the intent is set up, and its value is captured together
      // with this ContributionScope for the dynamic intent.
      val windows = required(FleetDataKeys.window)
      intentDynamic(LayoutActionsLayoutActionsClosure2x1(windows, this@layoutActions))
    },


    // tabs
    buildAction(
      ActionId("tabs/close-tab"), "Close Tab",
      LayoutActionsLayoutActionsClosure3),
    buildAction(
      FleetActionIds.CloseTabsToTheRight.id,
      "Close Tabs to the Right",
      LayoutActionsLayoutActionsClosure4),
    buildAction(
      FleetActionIds.ReopenClosedTab.id,
      "Reopen Closed Tab",
      LayoutActionsLayoutActionsClosure5),
    buildAction(FleetActionIds.CloseAllTabs.id,
                "Close All Tabs",
                LayoutActionsLayoutActionsClosure6),
    buildAction(FleetActionIds.CloseSavedTabs.id,
                "Close Saved Tabs",
                LayoutActionsLayoutActionsClosure7),
    buildAction(FleetActionIds.CloseAllTabsButActive.id,
                "Close All Tabs But Active",
                LayoutActionsLayoutActionsClosure8),
    buildAction(id = ActionId("tabs/next-tab"), name = "Next Tab") {
      // Binds the NextTab trigger and requires the tab group entity, which the callback closure
      // captures and runs under contributorScope; Previous Tab below mirrors this with PrevTab.
      shortcut(CommonTrigger.NextTab)
      val tabGroupEntity = required(FleetDataKeys.tabGroupEntity)
      intentCallback(this@layoutActions.contributorScope, LayoutActionsLayoutActionsClosure9x1(tabGroupEntity))
    },
    buildAction(id = ActionId("tabs/previous-tab"), name = "Previous Tab") {
      shortcut(CommonTrigger.PrevTab)
      val tabGroupEntity = required(FleetDataKeys.tabGroupEntity)
      intentCallback(this@layoutActions.contributorScope, LayoutActionsLayoutActionsClosure10x1(tabGroupEntity))
    },

    // panels
    togglePanelAction(RightPanel, contributorScope),
    togglePanelAction(LeftPanel, contributorScope),
    togglePanelAction(BottomPanel, contributorScope),
    hideAllPanelsAction(contributorScope),
    focusMainPanelAction(contributorScope),
    hideActivePanelAction(contributorScope)
  )
}

/**
 * Callers pass 1 for Zoom In, -1 for Zoom Out and null for Reset Zoom, and the factor is only
 * forwarded to the callback closure. Aliases are spread into the vararg, so the default empty list
 * adds none.
 */
private fun zoomAction(name: String, identifier: ActionId, factor: Int?, aliases: List<String> = emptyList()): Action {
  return buildAction(identifier, name) {
    this.nameAliases(*aliases.toTypedArray())
    // The returned value is not kept; the call only declares that a window must be present,
    // because the callback closure receives just the factor.
    required(FleetDataKeys.window)
    allowSupervisor()
    callback(LayoutActionsZoomActionClosure1x1(factor))
  }
}

/**
 * Wraps the built action in InternalAction, in the same way as the paint-flashing and UI-inspector
 * toggles.
 */
private fun toggleAnimation(): Action {
  return InternalAction(buildAction(id = ActionId("toggle-animations"),
                                    name = "Toggle Animations",
                                    actionBuilder = LayoutActionsToggleAnimationClosure))
}

private fun togglePaintFlashing(pluginScope: PluginScope): Action =
  InternalAction(
    buildAction(ActionId("toggle-paint-flashing"), "Toggle Paint Flashing") {
      allowSupervisor()
      val windowEntity = required(FleetDataKeys.window)
      intentDynamic(LayoutActionsTogglePaintFlashingClosure1x1(windowEntity, pluginScope))
    }
  )

private fun toggleUIInspector(pluginScope: PluginScope): Action =
  InternalAction(
    buildAction(ActionId("toggle-ui-inspector"), "Toggle UI Inspector") {
      nameAliases("Toggle Developer Tools", "Toggle DevTools")
      allowSupervisor()
      val windowEntity = required(FleetDataKeys.window)
      intentDynamic(LayoutActionsToggleUIInspectorClosure1x1(windowEntity, pluginScope))
    }
  )

private fun toggleDistractionFreeMode(): Action {
  return buildAction(
    id = ActionId("toggle-distraction-free-mode"),
    name = "Toggle Distraction Free Mode",
    actionBuilder = LayoutActionsToggleDistractionFreeModeClosure
  )
}

/**
 * Maps a side panel to its action id and display name; any other focus place, such as MainPanel,
 * throws IllegalStateException while the actions are being built. For example, BottomPanel yields
 * FocusAndToggleBottomPanel with the action name "Toggle Bottom Panel", and the bare "Bottom
 * Panel" goes to the closure.
 */
private fun togglePanelAction(focusPlace: FleetWindowFocusPlace, pluginScope: PluginScope): Action {
  val (id, name) = when (focusPlace) {
    RightPanel -> FleetActionIds.FocusAndToggleRightPanel.id to "Right Panel"
    BottomPanel -> FleetActionIds.FocusAndToggleBottomPanel.id to "Bottom Panel"
    LeftPanel -> FleetActionIds.FocusAndToggleLeftPanel.id to "Left Panel"
    else -> error("togglePanelAction should toggle only panels, not splits, $focusPlace")
  }
  val toggleActionName = "Toggle $name"

  return buildAction(id = id, name = toggleActionName) {
    tags(LAYOUT_ACTION_TAG)
    allowSupervisor()
    val windowLayoutEntity = required(FleetDataKeys.windowLayout)
    // The initiator is optional, so the closure may receive null when the context has no
    // initiator.
    val initiator = optional(CommonDataKeys.initiator)
    intentDynamic(
      LayoutActionsTogglePanelActionClosure1x1(windowLayoutEntity, focusPlace, name, pluginScope, initiator))
  }

}

/**
 * Unlike the toggles, this one hands the layout to intentCallback directly rather than going
 * through intentDynamic.
 */
private fun hideAllPanelsAction(pluginScope: PluginScope): Action =
  buildAction(FleetActionIds.HideAllPanels.id, "Hide All Panels") {
    tags(LAYOUT_ACTION_TAG)
    allowSupervisor()
    val windowLayoutEntity = required(FleetDataKeys.windowLayout)
    intentCallback(pluginScope, LayoutActionsHideAllPanelsActionClosure1x1(windowLayoutEntity))
  }

private fun focusMainPanelAction(pluginScope: PluginScope) =
  buildAction(FleetActionIds.FocusMainPanel.id, "Focus Main Panel") {
    val windowEntity = required(FleetDataKeys.windowLayout)
    allowSupervisor()
    intentDynamic {
      // The layout is read when the intent runs, not when the action is built; if focus is already
      // on MainPanel, no callback is scheduled and the action does nothing.
      val w = getValue(windowEntity)
      if (w.focusPlace !is MainPanel) {
        intentCallback(pluginScope) {
          // Shows the main panel with focus; the non-null assertion on window() throws
          // NullPointerException if this layout has no window.
          w.mainPanel.show(
            ShowOpts(
              focus = true,
              window = w.window()!!))
        }
      }
    }
  }

/**
 * Requires the window layout and hands it, with the plugin scope, to a dynamic intent closure.
 */
private fun hideActivePanelAction(pluginScope: PluginScope): Action =
  buildAction(
    FleetActionIds.HideActivePanel.id,
    name = "Hide Active Panel",
    actionBuilder = {
      val windowLayoutEntity = required(FleetDataKeys.windowLayout)

      allowSupervisor()

      intentDynamic(LayoutActionsHideActivePanelActionClosure1x1(windowLayoutEntity, pluginScope))
    }
  )

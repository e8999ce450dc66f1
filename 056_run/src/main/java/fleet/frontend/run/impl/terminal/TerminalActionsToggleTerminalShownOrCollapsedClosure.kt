/*
 * A change-scope function that walks from the last focused terminal tab up through its tab group,
 * split panel and window layout, and then either shows the tab or hides the panel that holds it;
 * the action context only supplies a fallback window.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.show
import fleet.frontend.layout.window
import fleet.navigation.frontend.api.terminalViewTypeId

import elnovia.model.ActionContext

// Collapses the terminal panel when its terminal tab is already active and focused, otherwise shows the tab.
// Returns false when there is no terminal tab.
internal class TerminalActionsToggleTerminalShownOrCollapsedClosure(private val actionContext: ActionContext) : (ChangeScope) -> Boolean {
  override fun invoke(thisChange: ChangeScope): Boolean {
    with(thisChange) {
      // Without a focused-terminal record there is nothing to toggle, so nothing changes.
      val terminalTab = lastFocusedView(terminalViewTypeId) ?: return false
      val groupEntity = terminalTab.parent as? TabGroupEntity
      val splitPanel = groupEntity?.parent as? SplitPanelEntity
      val windowLayout = splitPanel?.parent as? FleetWindowLayoutEntity
      val window = windowLayout?.window
      // The show branch is taken if the parent chain breaks, the window is unfocused, focus is
      // elsewhere, the panel is hidden, or another group or tab is active.
      if (groupEntity == null || splitPanel == null || windowLayout == null
          || !window!!.focused || windowLayout.windowFocusPlace(splitPanel) != windowLayout.focusPlace || !splitPanel.visible
          || splitPanel.active != groupEntity || groupEntity.active != terminalTab
      ) {
        terminalTab.show(
          opts = ShowOpts(
            targetWindow = terminalTab.window() ?: actionContext[FleetDataKeys.window]!!
          )
        )
      } else {
        // Every check passed, so the terminal is already visible and focused; the main panel of
        // the same layout is shown, then the split panel is hidden.
        windowLayout.mainPanel.show(
          opts = ShowOpts(
            targetWindow = window
          )
        )
        splitPanel.visible = false
      }
      return true
    }
  }
}

package fleet.frontend.ui.workspaces

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId
import elnovia.model.buildAction

val showWelcomeScreenActionId: ActionId = ActionId("workspace/show-welcome-screen")

/** Registers the action that opens the welcome screen on the list of recent workspaces. */
fun ContributionScope.registerShowWelcomeScreenAction() {
  actions(
    buildAction(showWelcomeScreenActionId, "Show Welcome Screen") {
      val window = required(FleetDataKeys.window)
      callback {
        coroutineScope.launchWelcomeScreen(getValue(window), WelcomeScreenNavigationParams(WelcomeScreenItemKey.RecentWorkspaces))
      }
    },
  )
}

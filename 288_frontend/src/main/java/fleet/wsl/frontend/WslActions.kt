/*
 * Registers a workspace-menu entry and a matching action for connecting to WSL. The menu item does
 * no work itself: it performs the action by its id, and the action's callback opens the welcome
 * screen with navigation parameters for a new connection.
 */
package fleet.wsl.frontend

import fleet.compose.theme.components.MenuItem
import fleet.dock.connectors.NewConnectionNavigationParams
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.workspaces.openWorkspace
import fleet.frontend.util.launchWelcomeScreen
import fleet.kernel.plugins.ContributionScope

import elnovia.model.FleetActionIds
import elnovia.model.performAction
import elnovia.ui.components.triggerToShortcut

internal fun ContributionScope.registerWslAction() {
  openWorkspace(order = 1) {
    // The entry is offered only when a WSL installation was detected
    if (wslPath.get() != null) {
      // The shortcut is looked up by the same action id, so the menu shows that action's binding.
      val shortcut = triggerToShortcut(FleetActionIds.OpenWsl.id)
      MenuItem.Action(
        name = "WSL…",
        icon = IconKeys.linux,
        shortcut = shortcut,
        action = { actionContext ->
          actionContext.performAction(FleetActionIds.OpenWsl.id)
        }
      )
    }
    else null
  }

  actions {
    action(FleetActionIds.OpenWsl.id, name = "Connect to WSL…") {
      this.defaultIcon = IconKeys.linux
      allowSupervisor()
      // The window is declared as required data; the callback reads its value.
      val window = required(FleetDataKeys.window)
      callback {
        // The launch uses the outer contribution scope's contributorScope, reached through the
        // labelled receiver.
        this@registerWslAction.contributorScope.launchWelcomeScreen(
          window.value,
          NewConnectionNavigationParams(wslSupervisorKey.key)
        )
      }
    }
  }
}

package fleet.ssh.frontend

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

/**
 * The entries of SSH in the program: "SSH…" in the menu that opens workspaces, and the Connect to SSH action that it
 * runs, which opens the welcome screen on the form of a new SSH connection.
 */
internal fun ContributionScope.registerEPs() {
  openWorkspace(order = 2) {
    // The menu item shows the shortcut of the Connect to SSH action and runs that action.
    val shortcut = triggerToShortcut(FleetActionIds.ConnectToSSH.id)
    MenuItem.Action(
      name = "SSH…",
      icon = IconKeys.terminal,
      shortcut = shortcut,
      action = { actionContext ->
        actionContext.performAction(FleetActionIds.ConnectToSSH.id)
      }
    )
  }

  actions {
    action(FleetActionIds.ConnectToSSH.id, name = "Connect to SSH…") {
      this.defaultIcon = IconKeys.terminal
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      callback {
        this@registerEPs.contributorScope.launchWelcomeScreen(
          window.value,
          NewConnectionNavigationParams(sshSupervisorKey.key)
        )
      }
    }
  }
}

/*
 * Registers the supervisor's contributions in a fixed order when the plugin loads: welcome screen
 * action ids and actions, empty-state items for host, join session, workspaces and connections,
 * and reporting. Then come a worker for recent workspaces in the dock, the welcome screen itself
 * and the dock action owners.
 */
package fleet.supervisor.impl

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.impl.dockui.registerDockActionOwners
import fleet.supervisor.impl.welcomescreen.registerWelcomeScreenActionIds
import fleet.supervisor.impl.welcomescreen.registerWelcomeScreenReporting
import fleet.supervisor.impl.welcomescreen.welcomeScreen
import fleet.supervisor.impl.welcomescreen.welcomeScreenActions
import fleet.supervisor.impl.welcomescreen.connections.connectionsEmptyStateItem
import fleet.supervisor.impl.welcomescreen.host.hostEmptyStateItem
import fleet.supervisor.impl.welcomescreen.joinsession.joinSessionEmptyStateItem
import fleet.supervisor.impl.welcomescreen.workspaces.workspacesEmptyStateItem
import fleet.supervisor.impl.welcomescreen.workspaces.recents.registerRecentWorkspacesInDockWorker

class SupervisorPlugin : Plugin<Unit> {
  companion object : Plugin.Key<Unit>
  /**
   * The companion object itself is the key, so every instance reports the same key.
   */
  override val key: Plugin.Key<Unit> = SupervisorPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerWelcomeScreenActionIds()
    welcomeScreenActions()
    hostEmptyStateItem()
    joinSessionEmptyStateItem()
    workspacesEmptyStateItem()
    connectionsEmptyStateItem()
    registerWelcomeScreenReporting()

    registerRecentWorkspacesInDockWorker()
    welcomeScreen()

    registerDockActionOwners()
  }
}

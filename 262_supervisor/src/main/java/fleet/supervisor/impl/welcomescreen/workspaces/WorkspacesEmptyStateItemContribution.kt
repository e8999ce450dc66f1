package fleet.supervisor.impl.welcomescreen.workspaces

import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

/** Puts the workspaces item on the welcome screen's side bar, for as long as the plugin is loaded. */
fun ContributionScope.workspacesEmptyStateItem() {
  new(WelcomeScreenItemExtensionEntity) {
    it[WelcomeScreenItemExtensionEntity.keyAttr] = WorkspacesEmptyStateItem.key()
    it[WelcomeScreenItemExtensionEntity.itemAttr] = WorkspacesEmptyStateItem
  }
}

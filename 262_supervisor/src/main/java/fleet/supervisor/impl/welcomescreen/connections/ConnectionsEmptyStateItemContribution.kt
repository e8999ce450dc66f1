package fleet.supervisor.impl.welcomescreen.connections

import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity

/** Puts the connections item on the welcome screen's side bar, for as long as the plugin is loaded. */
fun ContributionScope.connectionsEmptyStateItem() {
  new(WelcomeScreenItemExtensionEntity) {
    it[WelcomeScreenItemExtensionEntity.keyAttr] = ConnectionsEmptyStateItem.key()
    it[WelcomeScreenItemExtensionEntity.itemAttr] = ConnectionsEmptyStateItem
  }
}

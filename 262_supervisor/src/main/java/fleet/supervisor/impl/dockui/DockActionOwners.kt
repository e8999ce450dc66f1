package fleet.supervisor.impl.dockui

import fleet.frontend.actions.actionOwners
import fleet.kernel.plugins.ContributionScope

/** Makes the owners of the dock's own windows and dialogs known to usage reports. */
fun ContributionScope.registerDockActionOwners() {
  actionOwners { DockActionOwner.entries.map { it.id } }
}

package fleet.supervisor.impl.welcomescreen

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.reportedActions
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.ContributionScope
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.WelcomeScreenDataKeys
import elnovia.model.Requirement

/** Makes the welcome screen's actions known to usage reports. */
fun ContributionScope.registerWelcomeScreenActionIds() {
  reportedActions { WelcomeScreenActionIds.entries.map { it.id } + WelcomeScreenActionId.entries.map { it.id } }
}

/**
 * The actions of the welcome screen: opening a file or folder, on the selected ship host when the focus is on one,
 * else on this machine.
 */
fun ContributionScope.welcomeScreenActions() {
  val contributionScope = this
  actions {
    action(WelcomeScreenActionIds.Open.id, "Open File or Folder") {
      @Suppress("UNCHECKED_CAST")
      val shipHostRequirement = optional(WelcomeScreenDataKeys.shipHost) as Requirement<ShipHostEntity>
      val windowRequirement: Requirement<WindowEntity> = required(FleetDataKeys.window)
      dynamic(WelcomeScreenActionsWelcomeScreenActionsClosure1x1x1(shipHostRequirement, windowRequirement, contributionScope))
    }
  }
}

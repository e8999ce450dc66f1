/*
 * Registers the welcome screen statistics group with the main reporting API and declares both
 * welcome screen action owner names within a contribution scope.
 */
@file:JvmName("WelcomeScreenReportsKt")

package fleet.supervisor.impl.welcomescreen

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.frontend.actions.actionOwners
import fleet.kernel.plugins.ContributionScope

internal fun ContributionScope.registerWelcomeScreenReporting() {
  eventLogGroup({ WelcomeScreenReports.EventGroup }, FusApiKind.Main)
  actionOwners {
    listOf(WelcomeScreenReports.WelcomeScreenActionOwnerName, WelcomeScreenReports.CustomizeBannerActionOwnerName)
  }
}

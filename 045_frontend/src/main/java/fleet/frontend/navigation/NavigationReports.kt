package fleet.frontend.navigation

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the NavigationReports event group on the main FUS API for this contribution scope.
 */
fun ContributionScope.registerNavigationEvents() {
  eventLogGroup(NavigationReports::EventGroup, FusApiKind.Main)
}

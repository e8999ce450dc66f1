package fleet.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.LifecycleReports
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

// The lifecycle group carries the app and workspace opened/closed events logged by this dock.
fun ContributionScope.registerDockEvents() {
  eventLogGroup(LifecycleReports::eventGroup, FusApiKind.Main)
}

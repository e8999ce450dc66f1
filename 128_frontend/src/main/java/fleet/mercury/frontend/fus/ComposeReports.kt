package fleet.mercury.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerComposeResourcesEvents() {
  // Registers the Compose resources event group on the main usage statistics channel.
  eventLogGroup(ComposeReports::ComposeResourcesEventGroup, FusApiKind.Main)
}

/*
 * Registers the NPS survey event group with the main FUS API while the plugin contributes.
 */
package fleet.plugins.misc.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerNPSEvents() {
  eventLogGroup(NPSReports::EventGroup, FusApiKind.Main)
}

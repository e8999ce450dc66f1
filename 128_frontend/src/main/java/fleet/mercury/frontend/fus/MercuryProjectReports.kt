/*
 * Registers the project usage event group and a state reporter built from the
 * MercuryProjectReporter constructor. The file's logger is keyed to that reporter class.
 */
package fleet.mercury.frontend.fus

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(MercuryProjectReporter::class)

fun ContributionScope.registerMercuryProjectEvents() {
  eventLogGroup(MercuryProjectReports::EventGroup, FusApiKind.Main)
  stateReporter(::MercuryProjectReporter)
}

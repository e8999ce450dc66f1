/*
 * Registers the fleet.env event group on the main FUS API together with the OSReporter that fills
 * it.
 */
@file:JvmName("OSReportsKt")

package fleet.frontend.fus.reports

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerOsEvents() {
  eventLogGroup(OSReports::EnvGroup, FusApiKind.Main)
  stateReporter(::OSReporter)
}

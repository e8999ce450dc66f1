/*
 * Registers the user config event group with the Main API kind and contributes UserConfigReporter
 * as a state reporter through its constructor reference.
 */
@file:JvmName("UserConfigReportsKt")

package fleet.frontend.fus.reports

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerUserConfigEvents() {
  eventLogGroup(UserConfigReports::EventGroup, FusApiKind.Main)
  stateReporter(::UserConfigReporter)
}

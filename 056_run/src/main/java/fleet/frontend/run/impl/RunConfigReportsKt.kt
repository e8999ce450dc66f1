/*
 * Registers the run-configuration state and counter event groups under FusApiKind.Main, plus a
 * state reporter built from the RunConfigsReporter constructor, inside a ContributionScope.
 */
@file:JvmName("RunConfigReportsKt")

package fleet.frontend.run.impl

import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerRunEvents() {
  eventLogGroup(RunConfigReports::StateEventGroup, FusApiKind.Main)
  eventLogGroup(RunConfigReports::CounterEventGroup, FusApiKind.Main)

  stateReporter(::RunConfigsReporter)
}

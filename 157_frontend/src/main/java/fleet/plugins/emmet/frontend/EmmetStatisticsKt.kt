@file:JvmName("EmmetStatisticsKt")

package fleet.plugins.emmet.frontend

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * Registers the Emmet group on the main reporting API; without it, Emmet events have no registered
 * group.
 */
fun ContributionScope.registerCompletionReporting() {
  eventLogGroup(EmmetStatistics::EventGroup, FusApiKind.Main)
}

/**
 * The same registration, called with the contribution scope as its argument.
 */
@JvmName("registerCompletionReportingIn")
fun registerCompletionReporting(scope: ContributionScope) {
  scope.registerCompletionReporting()
}

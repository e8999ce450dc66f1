/*
 * Registers SmartModeReports' event group under the Main API kind within a contribution scope.
 */
package fleet.frontend.ui.layout.window

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

internal fun ContributionScope.registerSmartModeEvents() {
  eventLogGroup(SmartModeReports::EventGroup, FusApiKind.Main)
}

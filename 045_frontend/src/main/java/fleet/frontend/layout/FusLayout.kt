/*
 * Registers the layout tool-statistics event group with the Main usage-statistics API within a
 * contribution scope.
 */
package fleet.frontend.layout

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

internal fun ContributionScope.fusLayout() {
    eventLogGroup(FusLayoutToolEvents::EventGroup, FusApiKind.Main)
}

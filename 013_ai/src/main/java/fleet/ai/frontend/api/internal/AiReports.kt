/*
 * Registers two AI event log groups within a contribution scope, both under the Main API kind.
 */
package fleet.ai.frontend.api.internal

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerFileTypesReporting() {
    eventLogGroup(AiReports::AiEventGroup, FusApiKind.Main)
    eventLogGroup(AiReports::AiFeaturesEventGroup, FusApiKind.Main)
}

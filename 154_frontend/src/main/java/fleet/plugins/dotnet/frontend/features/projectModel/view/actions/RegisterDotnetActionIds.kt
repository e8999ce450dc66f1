package fleet.plugins.dotnet.frontend.features.projectModel.view.actions

import fleet.frontend.actions.reportedActions
import fleet.kernel.plugins.ContributionScope

/**
 * Reports every .NET action id, so adding an entry to DotnetActionId is enough to report it.
 */
fun ContributionScope.registerDotnetActionIds() {
  reportedActions { DotnetActionId.entries.map { it.id } }
}

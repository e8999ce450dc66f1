/*
 * Registers the recent-workspaces goto provider and an action that opens the goto panel with only
 * that provider.
 */
package fleet.plugins.misc.frontend.workspace

import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.FleetActionIds

fun ContributionScope.registerRecentWorkspacesAction() {
  gotoProviderFactory(GotoRecentWorkspaceProvider.ID, GotoRecentWorkspaceProvider)

  // The action finds the provider by the same ID registered above, so both must match; the alias
  // "reopen" also finds it.
  actions(
    showGotoProviderAction(
      actionId = FleetActionIds.ShowRecentWorkspacesPanel.id,
      title = "Recent Workspaces",
      providerIds = listOf(GotoRecentWorkspaceProvider.ID),
      aliases = listOf("reopen"),
      tags = listOf(SUPERVISOR_TAG)
    )
  )
}

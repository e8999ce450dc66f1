package fleet.plugins.network.frontend

import fleet.kernel.plugins.ContributionScope

/**
 * [networkDashboardView] for callers that hand the contribution scope over as an argument.
 */
@JvmName("networkDashboardViewOf")
fun networkDashboardView(scope: ContributionScope) {
  scope.networkDashboardView()
}

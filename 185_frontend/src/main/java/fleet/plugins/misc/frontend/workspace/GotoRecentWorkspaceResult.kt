/*
 * Holds the recent-workspace items found together with the query text.
 */
package fleet.plugins.misc.frontend.workspace

data class GotoRecentWorkspaceResult(
  val found: List<RecentWorkspaceItem>,
  val query: String,
)

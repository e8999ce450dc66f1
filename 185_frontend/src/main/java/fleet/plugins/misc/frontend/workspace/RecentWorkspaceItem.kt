/*
 * Holds one recent workspace entry's display text, tooltip, loadedDate value and a suspending
 * callback that opens it.
 */
package fleet.plugins.misc.frontend.workspace

import fleet.frontend.workspace.OpenWorkspaceParams

data class RecentWorkspaceItem(
  val name: String,
  val tailText: String,
  val tooltip: String,
  val loadedDate: Long,
  val open: suspend (OpenWorkspaceParams) -> Unit,
)

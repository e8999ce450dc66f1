package fleet.frontend.ui.menu

import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace

/** Opens [recentWorkspace] chosen in the application menu, which belongs to no window. */
internal suspend fun recentWorkspaceOpenBody(recentWorkspace: RecentWorkspace) {
  recentWorkspace.open(OpenWorkspaceParams())
}

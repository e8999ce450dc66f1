/*
 * Fills the subtitle slot of a remote workspace row with the workspace's short path in the
 * secondary text color.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.shortPath
import fleet.supervisor.api.components.WelcomeScreenListItemSubtitleView
import elnovia.ElnoviaContext

/**
 * Only the workspace and colors given at construction are used, so a different workspace or
 * palette needs a new instance.
 */
internal class HostWorkspacesContentRemoteWorkspaceItemViewClosure1x3(
  private val workspace: RecentWorkspace,
  private val colors: ItemCellColors): @Composable (ColumnScope) -> Unit {
  /**
   * The column scope must also be a Elnovia context, or the cast throws.
   */
  @Composable override fun invoke(scope: ColumnScope) {
    (scope as ElnoviaContext).WelcomeScreenListItemSubtitleView(title = workspace.shortPath(),
                                                              color = colors.secondaryText)
  }
}

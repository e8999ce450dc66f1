/*
 * Fills the title slot of a remote workspace row. A box takes the row's leftover width, is as tall
 * as a ghost button and puts its content at the vertical center of the start edge. While renaming,
 * the box holds the rename editor bound to the view model's rename model; otherwise it holds the
 * workspace's display name in the row's text color.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.ItemCellColors
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.displayName
import fleet.supervisor.api.components.WelcomeScreenListItemTitleView
import fleet.supervisor.api.components.WorkspaceRenameView
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext

internal class HostWorkspacesContentRemoteWorkspaceItemViewClosure1x2(
  private val isRenaming: Boolean,
  private val workspace: RecentWorkspace,
  private val viewModel: HostViewModel,
  private val colors: ItemCellColors): @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    // The row scope is cast to a Elnovia context; this cast throws if the scope passed in is not
    // also one.
    val context = scope as ElnoviaContext
    // weight is only reachable with RowScope as receiver, hence the with(scope); weight 1f gives
    // the box all width left after the row's other children.
    context.Box(modifier = with(scope) { Modifier.weight(1f) }
                  .height(context.ghostButtonStyle().decorations.height),
                contentAlignment = Alignment.CenterStart) {
      // The box scope is also the Elnovia context of its content
      val boxContext = this as ElnoviaContext
      // isRenaming is fixed when this closure is built, so switching modes needs a new instance.
      if (isRenaming) {
        boxContext.WorkspaceRenameView(workspace = workspace,
                                       viewModel = viewModel.renameViewModel)
      }
      else {
        boxContext.WelcomeScreenListItemTitleView(title = workspace.displayName,
                                                  color = colors.text)
      }
    }
  }
}

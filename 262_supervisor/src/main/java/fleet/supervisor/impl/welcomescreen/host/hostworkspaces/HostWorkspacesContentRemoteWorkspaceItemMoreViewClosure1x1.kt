/*
 * Renders the vertical-dots button of a remote workspace row. The view model decides per workspace
 * and context whether the popup is shown, and the 1x1x1 closure builds the popup from the same
 * workspace and action context collector.
 */
package fleet.supervisor.impl.welcomescreen.host.hostworkspaces

import androidx.compose.runtime.Composable

import fleet.compose.theme.ActionContextCollector
import fleet.frontend.icons.IconKeys
import fleet.frontend.workspace.RecentWorkspace
import fleet.supervisor.impl.welcomescreen.host.HostViewModel
import elnovia.ElnoviaContext
import elnovia.ui.components.iconPopupButton

internal class HostWorkspacesContentRemoteWorkspaceItemMoreViewClosure1x1(
  private val viewModel: HostViewModel,
  private val workspace: RecentWorkspace,
  private val actionContextCollector: ActionContextCollector) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      // The shown state is read from the view model, so the pointer handler that calls
      // setMenuVisible in the item view is what opens this popup.
      iconPopupButton(
        icon = IconKeys.moreVertical,
        popupShownState = viewModel.isMenuVisible(workspace, context),
        popup = HostWorkspacesContentRemoteWorkspaceItemMoreViewClosure1x1x1(workspace, actionContextCollector))
    }
  }
}

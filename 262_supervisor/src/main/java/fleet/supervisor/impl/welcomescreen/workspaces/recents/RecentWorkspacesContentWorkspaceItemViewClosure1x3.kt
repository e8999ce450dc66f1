/*
 * Draws the title area of a recent-workspace row. It takes all the width left in the row and is as
 * tall as a ghost button. It shows a rename editor while isRenaming is true, and the workspace's
 * display name otherwise. The button style is read once, inside its own scope, before the Box is
 * built.
 */
package fleet.supervisor.impl.welcomescreen.workspaces.recents

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ghostButtonStyle
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.displayName
import fleet.supervisor.api.components.WelcomeScreenListItemTitleView
import fleet.supervisor.api.components.WorkspaceRenameView
import fleet.supervisor.impl.welcomescreen.workspaces.WorkspacesViewModel
import elnovia.ElnoviaContext

internal class RecentWorkspacesContentWorkspaceItemViewClosure1x3(private val isRenaming: Boolean, private val workspace: RecentWorkspace, private val viewModel: WorkspacesViewModel, private val colors: ItemCellColors) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    val context = rowScope as ElnoviaContext
    // weight is only available inside RowScope, so the modifier is built in that scope.
    val modifier = with(rowScope) {
      Modifier.weight(1.0f)
    }
    elnovia.impl.Runtime.enterScope(context, 512)
    val style: ButtonStyle = context.ghostButtonStyle()
    elnovia.impl.Runtime.exitScope(context)
    // The box height comes from the ghost button style, so the title lines up with the row's
    // buttons. Content starts at the left and is centered vertically.
    context.Box(
      modifier.height(style.decorations.height),
      Alignment.CenterStart,
      content = elnovia.impl.Runtime.closure(arrayOf<Any?>(isRenaming, workspace, viewModel, colors), { boxScope: BoxScope ->
        val boxContext = boxScope as ElnoviaContext
        // The flag is captured when the closure is built, so a change in rename mode takes effect
        // only when a new closure is made.
        if (isRenaming) {
          elnovia.impl.Runtime.enterScope(boxContext, 513)
          boxContext.WorkspaceRenameView(workspace, viewModel.renameViewModel)
          elnovia.impl.Runtime.exitScope(boxContext)
        }
        else {
          elnovia.impl.Runtime.enterScope(boxContext, 514)
          boxContext.WelcomeScreenListItemTitleView(workspace.displayName, colors.text)
          elnovia.impl.Runtime.exitScope(boxContext)
        }
      } )
    )
  }
}

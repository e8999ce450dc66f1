/*
 * Shows an inline rename field for a recent workspace and adds a context action that starts a
 * rename. Both go through a shared WorkspaceRenameViewModel, which tracks one workspace at a time.
 */
package fleet.supervisor.api.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.layout.outset
import fleet.frontend.ui.workspaces.workspaceRenameInput
import fleet.frontend.workspace.RecentWorkspace
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.ui.components.borderlessTransparentTextInputStyle
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.WorkspaceRenameView(workspace: RecentWorkspace, viewModel: WorkspaceRenameViewModel, modifier: Modifier = Modifier) {
  boundary {
    // Throws IllegalStateException if the workspace has no id, so only workspaces with an id can
    // show this view.
    val workspaceId = checkNotNull(workspace.workspaceId)
    // Nothing is stored here: a read compares ids with the view model, writing true starts
    // renaming this workspace, and writing false ends whatever rename is active.
    val isRenaming = state(read = {
      viewModel.workspaceId == workspaceId
    }, write = { update ->
      // the cell hands over an update function applied to the current renaming state
      val renaming = update(viewModel.workspaceId == workspaceId)
      if (renaming) viewModel.startRenaming(workspace) else viewModel.endRenaming()
    })

    val style = borderlessTransparentTextInputStyle()
    workspaceRenameInput(
      workspaceId,
      isRenaming,
      style,
      modifier.outset(vertical = 4.dp),
      viewModel.originalName,
    )
  }
}

fun Modifier.renameAction(workspace: RecentWorkspace, viewModel: WorkspaceRenameViewModel): Modifier = contextActions(
  buildAction(
    actionId = FleetActionIds.RenameWorkspace.id,
    text = "Rename…",
  ) {
    callback {
      // Only marks the workspace as current, which makes the matching rename view read isRenaming
      // as true.
      viewModel.startRenaming(workspace)
    }
  }
)

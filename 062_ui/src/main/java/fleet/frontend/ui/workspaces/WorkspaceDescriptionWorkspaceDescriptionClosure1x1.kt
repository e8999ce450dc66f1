/*
 * Renders the current workspace's label in a window header, but only when a current workspace
 * exists and the frontend is not a supervisor. A rename-state cell built by dbCell from two
 * closures over the window chooses between an inline rename row and a popup button with the
 * workspace title. The button carries a context action that starts renaming, and that action
 * receives the same cell. Test data marks that the label appeared and records its focus node.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.common.currentWorkspace
import fleet.common.workspaceId
import fleet.compose.foundation.contextActions
import fleet.compose.theme.testData
import fleet.frontend.isSupervisor
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.dbCell
import fleet.frontend.ui.layout.window.headerPopupButton
import fleet.frontend.workspace.RecentWorkspace
import fleet.frontend.workspace.shortPath

import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.core.getFocusNode
import elnovia.ui.withModifier

internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1(private val window: WindowEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(elnovia: ElnoviaContext) {
    // The same cell goes to the rename row and to the start-rename action, so both work on one
    // rename state.
    val isRenaming = elnovia.dbCell(WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x1(window),
                                  WorkspaceDescriptionWorkspaceDescriptionIsRenamingClosure1x1x2(window))
    val workspace = currentWorkspace()
    val notSupervisor = !isSupervisor()
    // With no current workspace, or on a supervisor, nothing is drawn.
    if (workspace != null) {
      elnovia.remoteWorkspaceLabel {
        if (notSupervisor) {
          withModifier(Modifier
                         .testData(WorkspaceDescriptionTestDataKeys.appeared, Unit)
                         .testData(WorkspaceDescriptionTestDataKeys.focusRef, getFocusNode())) {
            // Reading the cell picks the branch: true shows the rename row, false shows the popup
            // button.
            if (read(isRenaming)) {
              Row(verticalAlignment = Alignment.CenterVertically,
                  content = WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x1(workspace, isRenaming))
            }
            else {
              withModifier(Modifier.contextActions(
                buildAction(WorkspaceActionIds.StartRename.id, "Rename Workspace\u2026",
                            WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x2(isRenaming)))) {
                // The recent entry is looked up by id; with no match or a null id, recentWorkspace
                // is null.
                val currentWorkspaceUid = currentWorkspace()?.workspaceId
                val recentWorkspace = RecentWorkspace.all().firstOrNull { it.workspaceId == currentWorkspaceUid }
                // The width is capped at 300 dp so a long path cannot stretch the header.
                withModifier(Modifier.widthIn(max = 300.dp)) {
                  // A match with shortPath "a/b" gives "Workspace: a/b", and no match gives
                  // "Workspaces".
                  val title = if (recentWorkspace != null) "Workspace: " + recentWorkspace.shortPath() else "Workspaces"
                  headerPopupButton(WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x1, title) { colors ->
                    Row(verticalAlignment = Alignment.CenterVertically,
                        content = WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x3x1x2x1(workspace, colors))
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}

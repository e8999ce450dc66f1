/*
 * Draws the header row for one changed file in a Git diff tab. The row shows a checkbox or a
 * spacer of the same size, then the file icon and name, the parent folder relative to the
 * worktree, the old path for moves, and an Edit button unless the file was removed. The checkbox
 * both reads and toggles the shared FileStatusEntity, and the name is dimmed while that status is
 * busy.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import fleet.api.FileAddress
import fleet.api.parent
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.CheckboxDefaults
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.theme
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.MovedFileAddress
import fleet.diff.frontend.RelativePath
import fleet.diff.frontend.deltaNavigationParameters
import fleet.diff.frontend.path
import fleet.frontend.actions.editorEntity
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.ui.components.ActionGhostButton
import fleet.git.protocol.GitFileStatus
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext

internal class GitDiffTabViewPlaqueClosure1x1x1(
  private val fileStatus: FileStatusEntity?,
  private val fileAddress: FileAddress,
  private val delta: GitDelta,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    with(scope) {
      // A missing status or a conflicted file gets no checkbox.
      if (fileStatus != null && fileStatus.toSimpleStatus() != GitFileStatus.Conflict) {
        // The checkbox is disabled while the status's repository is locked.
        TriStateCheckbox(
          state = fileStatus.toCheckboxState(),
          onToggled = {
            pluginScope.saga {
              // The state is read again from the entity at click time rather than reused from when
              // the row was drawn, so the toggle starts from the current status.
              val nextState = fileStatus.toCheckboxState().toggle()
              // Passes true when the next state is Checked and false for any other state.
              toggleStatus(listOf(fileStatus), nextState == CheckboxState.Checked)
            }
          },
          enabled = !fileStatus.repo.locked,
        )
      }
      else {
        // Takes the place of the checkbox so that the row stays aligned
        Spacer(Modifier.padding(CheckboxDefaults.boxPadding).width(CheckboxDefaults.size.width))
      }

      Icon(fileIcon(fileAddress))

      // A null status counts as not busy, so the name then uses the primary text colour.
      val color = if (fileStatus?.busy == true) theme[ThemeKeys.textDimmed] else theme[ThemeKeys.textPrimary]
      UiText(text = fileAddress.path.name, color = color)

      // Nothing is drawn when the address has no parent.
      fileAddress.parent()?.let { parent ->
        RelativePath(parent, delta.repository.worktree)
      }

      // The old path is shown only for Moved deltas that also carry an oldPath.
      delta.oldPath?.takeIf { delta.status == GitFileStatus.Moved }?.let { oldAddress ->
        MovedFileAddress(delta.path, oldAddress, delta.repository.worktree, color, theme[ThemeKeys.textDimmed])
      }

      // The navigation target is computed when the action runs, from the delta and the editor
      // entity of the action context. A null result gives an empty list, and focus is not
      // requested.
      if (delta.status != GitFileStatus.Removed) {
        (scope as ElnoviaContext).ActionGhostButton(
          id = NavigationActionId.Navigate.id,
          icon = IconKeys.edit,
          tooltip = "Edit",
          data = {
            it.put(
              NavigationDataKeys.navigationData,
              NavigationData(
                requestFocus = false,
                targetPosition = { actionContext ->
                  listOfNotNull(deltaNavigationParameters(delta, actionContext.editorEntity))
                },
              ),
              NavigationDataKeys.navigationData,
            )
          },
        )
      }
    }
  }
}

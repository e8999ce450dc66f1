/*
 * Draws the header of a Git diff tab inside a caller-supplied row, using the file's status, its
 * address and its Git delta. The class is a composable function over a RowScope, and all of its
 * inputs are fixed at construction. A weighted inner row holds the staging checkbox, the file
 * icon, name and path, any move information and an edit button. After that row come either a
 * Revert button or a Mark Resolved link, chosen by whether the file is in conflict.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.api.parent
import fleet.compose.theme.theme
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.checkbox.CheckboxDefaults
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.keys.ThemeKeys
import fleet.diff.frontend.MovedFileAddress
import fleet.diff.frontend.RelativePath
import fleet.diff.frontend.path
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.ui.components.ActionGhostButton
import fleet.git.protocol.GitFileStatus
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.ui.text.Link

internal class GitDiffTabViewPlaqueClosure1x1(
  private val fileStatus: FileStatusEntity?,
  private val pluginScope: PluginScope,
  private val fileAddress: FileAddress,
  private val delta: GitDelta
) : @Composable (RowScope) -> Unit {

  @Composable override fun invoke(rowScope: RowScope): Unit = with(rowScope) {
    // The weight of 1 lets this row take the leftover width, which pushes the Revert or Mark
    // Resolved control to the far end. The row's content stays packed at the start.
    Row(
      modifier = Modifier.weight(1f).wrapContentWidth(Alignment.Start),
      horizontalArrangement = Arrangement.spacedBy(4.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // There is no checkbox when there is no status, or when the file is in conflict. A locked
      // repository keeps the checkbox visible but disabled.
      if (fileStatus != null && fileStatus.toSimpleStatus() != GitFileStatus.Conflict) {
        TriStateCheckbox(
          state = fileStatus.toCheckboxState(),
          enabled = !fileStatus.repo.locked,
          onClick = GitDiffTabViewPlaqueClosure1x1x1x1(pluginScope, fileStatus)
        )
      }
      else {
        // reserves the checkbox's room so that rows without one stay aligned
        Spacer(modifier = Modifier.padding(CheckboxDefaults.boxPadding).width(CheckboxDefaults.size.width))
      }
      Icon(fileIcon(fileAddress))
      // A null status counts as not busy, so the name is drawn in the primary text color.
      val addressColor: Color = if (fileStatus?.busy == true) theme[ThemeKeys.textDimmed] else theme[ThemeKeys.textPrimary]
      UiText(fileAddress.path.name, color = addressColor)
      // A file with no parent shows no relative path.
      fileAddress.parent()?.let {
        RelativePath(it, relativeTo = delta.repository.worktree)
      }
      if (delta.status == GitFileStatus.Moved) {
        // A moved delta that has no old path shows nothing here.
        delta.oldPath?.let { oldPath ->
          MovedFileAddress(delta.path, oldPath, delta.repository.worktree, addressColor = addressColor,
                           operationColor = theme[ThemeKeys.textDimmed])
        }
      }

      // Removed files get no edit button. The cast requires the row scope to also be an
      // ElnoviaContext.
      if (delta.status != GitFileStatus.Removed) {
        (rowScope as ElnoviaContext).ActionGhostButton(
          trigger = NavigationActionId.Navigate.id,
          overrideIconKey = IconKeys.edit,
          overrideTooltipText = "Edit",
          transformActionContext = GitDiffTabViewPlaqueClosure1x1x1x5(delta)
        )
      }
    }
    // Without a status, neither control is drawn.
    fileStatus?.let { fileStatus ->
      if (fileStatus.toSimpleStatus() != GitFileStatus.Conflict) {
        Button(
          text = "Revert",
          enabled = !fileStatus.repo.locked,
          onClick = GitDiffTabViewPlaqueClosure1x1x2(fileStatus)
        )
      }
      else {
        // Unlike Revert, this link is not disabled while the repository is locked.
        Link(text = "Mark Resolved",
             onClick = GitDiffTabViewPlaqueClosure1x1x3(pluginScope, fileStatus)
        )
      }
    }
  }
}

package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.compose.theme.components.checkbox.TriStateCheckbox
import fleet.compose.theme.components.modifiers.tooltip
import fleet.diff.frontend.ChangedItem
import fleet.diff.frontend.deltaNavigationParameters
import fleet.frontend.VcsStatus
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.editorEntity
import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.navigation.NavigationActionId
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.ui.triggers.GitActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.model.performAction

internal class GitStageableFilesViewChangedControlsClosure1x1(
  private val detailed: Boolean,
  private val item: ChangedItem,
  private val buttonStyle: ButtonStyle,
  private val pluginScope: PluginScope,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The row scope is cast to ElnoviaContext to call Button and withTooltip; this throws
    // ClassCastException if the caller passes a RowScope that is not also a ElnoviaContext.
    val context = row as ElnoviaContext
    val item = item
    val pluginScope = pluginScope
    // The staging checkbox is shown for any StageableItem, detailed or not, and comes first, so the
    // Revert and Edit buttons (only in detailed mode and only for StageableFile) appear after it and
    // do not move it under the pointer when the row becomes the cursor.
    if (item is StageableItem) {
      val stagingCheckboxItem = item
      val stagingTooltipPluginScope = pluginScope
      context.withTooltip("Add", CommonTrigger.Toggle) {
        TriStateCheckbox(state = stagingCheckboxItem.staged, onClick = {
          stagingTooltipPluginScope.saga {
            // toggles staging: anything but fully checked becomes staged
            stagingCheckboxItem.setStaged(stagingCheckboxItem.staged != CheckboxState.Checked)
          }
        }, modifier = Modifier.tooltip("Add", CommonTrigger.Toggle), enabled = stagingCheckboxItem.enabled)
      }
    }

    if (detailed && item is StageableFile) {
      val revertAllIconKey = IconKeys.undo
      val revertAllEnabled = item.enabled
      val revertAllTooltip = "Revert"
      val revertAllGitItem = item
      context.Button(
        modifier = Modifier.tooltip(revertAllTooltip, GitActionId.GitRevert.id),
        icon = revertAllIconKey,
        style = buttonStyle,
        enabled = revertAllEnabled,
        onClick = {
          performAction(actionContext.put(GitDataKeys.fileStatuses, listOf(revertAllGitItem.vcsStatus)).put(FleetDataKeys.files, listOf(ContextFile(revertAllGitItem.fileAddress, ContextFileType.File))).put(NavigationDataKeys.navigationData, NavigationData(requestFocus = false, f = {
            listOfNotNull(revertAllGitItem.delta.deltaNavigationParameters(it.editorEntity))
          })), GitActionId.GitRevert.id)
        }
      )

      // Removed files get no Edit button, since there is nothing left to open; Revert is still
      // offered.
      val removed = item.status == VcsStatus.Removed
      if (!removed) {
        val editIconKey = IconKeys.edit
        val editGitItem = item
        val editTooltip = "Edit"
        context.Button(
          modifier = Modifier.tooltip(editTooltip, NavigationActionId.Navigate.id),
          icon = editIconKey,
          style = buttonStyle,
          onClick = {
            performAction(actionContext.put(GitDataKeys.fileStatuses, listOf(editGitItem.vcsStatus)).put(FleetDataKeys.files, listOf(ContextFile(editGitItem.fileAddress, ContextFileType.File))).put(NavigationDataKeys.navigationData, NavigationData(requestFocus = false, f = {
              listOfNotNull(editGitItem.delta.deltaNavigationParameters(it.editorEntity))
            })), NavigationActionId.Navigate.id)
          }
        )
      }

    }

  }
}

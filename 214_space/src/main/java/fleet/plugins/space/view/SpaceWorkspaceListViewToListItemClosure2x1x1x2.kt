/*
 * Fills a row with a workspace's details: the repository name, the branch and an optional IDE
 * version, followed by an optional creator and the creation date pushed to the end. ideVersion and
 * createdBy add their text only when they are non-null. Every other part is always shown. The
 * repository name comes from the workspace entity, and the remaining details come from the item.
 * The item must be a SpaceWorkspaceItem.Workspace, because each access casts it.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.plugins.space.WorkspaceEntity

internal class SpaceWorkspaceListViewToListItemClosure2x1x1x2(val workspace: WorkspaceEntity,
                                                               val colors: ItemCellColors,
                                                               val item: SpaceWorkspaceItem) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(scope: RowScope) {
    with(scope) {
      UiText(workspace.repoName, colors.text)
      Spacer(modifier = Modifier.size(8.dp))
      BranchView((item as SpaceWorkspaceItem.Workspace).branch)

      ((item as SpaceWorkspaceItem.Workspace).ideVersion)?.run {
        // The spacer sits inside the null check, so no gap is left when there is no version. A
        // value v shows a gap followed by "Fleet: v".
        Spacer(modifier = Modifier.size(8.dp))
        UiText("Fleet: $this", colors.secondaryText)
      }
      // This inner row fills the remaining width and uses End arrangement, which pushes the
      // creator and date to the right.
      Row(modifier = Modifier.fillMaxWidth(),
          horizontalArrangement = Arrangement.End) {
        ((item as SpaceWorkspaceItem.Workspace).createdBy)?.run {
          // The trailing ", " joins the creator to the date, as in "name, " followed by the date.
          // When there is no creator, only the date appears.
          UiText("$this, ", colors.secondaryText)
        }
        UiText((item as SpaceWorkspaceItem.Workspace).created.format(WS_DATE_FORMAT), colors.secondaryText)
      }
    }
  }
}

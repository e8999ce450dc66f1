/*
 * Shows the inline rename field for a workspace inside a row. It uses the borderless text input
 * style widened horizontally, and it passes the renaming state cell straight through to the input.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import fleet.common.WorkspaceEntity
import fleet.common.workspaceId

import elnovia.StateCell
import elnovia.ui.components.borderlessTextInputStyle

internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x1(
  private val workspace: WorkspaceEntity,
  private val isRenaming: StateCell<Boolean>,
) : (RowScope) -> Unit {
  override fun invoke(rowScope: RowScope) = with(rowScope) {
    val normalTextInputStyle = borderlessTextInputStyle()
    // Start and end are resolved for left-to-right layout and each grows by 2dp, while top and
    // bottom keep their values. For example, 8dp start and 8dp end become 10dp and 10dp.
    val style = normalTextInputStyle.copy(padding = PaddingValues(start = normalTextInputStyle.padding.calculateStartPadding(LayoutDirection.Ltr) + 2.dp,
                                                                  top = normalTextInputStyle.padding.calculateTopPadding(),
                                                                  end = normalTextInputStyle.padding.calculateEndPadding(LayoutDirection.Ltr) + 2.dp,
                                                                  bottom = normalTextInputStyle.padding.calculateBottomPadding()))
    workspaceRenameInput(workspace.workspaceId, isRenaming, textInputStyle = style)
  }
}

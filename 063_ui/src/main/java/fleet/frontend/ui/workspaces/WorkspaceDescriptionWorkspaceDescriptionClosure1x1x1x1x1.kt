/*
 * Renders the inline rename field for a workspace inside a row. It reads the borderless text input
 * style within its own scope, then pads it horizontally. It passes the workspace id, the rename
 * state cell and that style to workspaceRenameInput inside a second scope.
 */
package fleet.frontend.ui.workspaces

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import fleet.common.WorkspaceEntity
import fleet.common.workspaceId
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.borderlessTextInputStyle

/**
 * isRenaming is the same kind of Boolean cell that the Rename shortcut action sets to true.
 */
internal class WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x1(private val workspace: WorkspaceEntity, private val isRenaming: StateCell<Boolean>): @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(row: RowScope) {
    // The row scope is assumed to also be a ElnoviaContext; otherwise this cast throws.
    val context = row as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 2343)
    // Start and end are resolved with Ltr fixed, so a style with start 4dp and end 6dp becomes 6dp
    // and 8dp; top and bottom pass through unchanged.
    val inputStyle = context.borderlessTextInputStyle()
    // The style scope ends here, before the padding is derived, so only the style lookup sits
    // inside it.
    elnovia.impl.Runtime.exitScope(context)
    // Widen the horizontal padding of the borderless input by 2dp on each side
    val textInputStyle = inputStyle.copy(
      padding = PaddingValues(start = inputStyle.padding.calculateStartPadding(LayoutDirection.Ltr) + 2.dp, end = inputStyle.padding.calculateEndPadding(LayoutDirection.Ltr) + 2.dp, top = inputStyle.padding.calculateTopPadding(), bottom = inputStyle.padding.calculateBottomPadding())
    )
    elnovia.impl.Runtime.enterScope(context, 2344)
    context.workspaceRenameInput(
      id = workspace.workspaceId, isRenaming = isRenaming, textInputStyle = textInputStyle
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}

/*
 * Composes the file tree view with its input handling. Right-clicks are sent to a handler that
 * records the menu origin, using the current density. Events continue to other handlers after
 * that. Drag scrolling is attached using the current drag-and-drop transfer state. The same
 * menuOriginState goes to a context action under the Open id, so a right-click and the "Show
 * Context Menu" action drive one shared menu position.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.MenuOrigin
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.mouseInput
import elnovia.ui.components.tree.TreeModel
import elnovia.ui.components.tree.treeView
import elnovia.ui.core.ScrollState
import elnovia.windowManagement.api.MouseButton

internal class WorkspaceTreeFileTreeViewClosure1x3x4(
  private val treeModel: TreeModel<WorkspaceTreeItem>,
  private val scrollState: StateCell<ScrollState>,
  private val menuOriginState: StateCell<MenuOrigin?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Density is read here and passed in so the right-click handler can convert between pixels and
    // dp.
    val density = context.getCurrent(LocalDensity)
    val modifier = Modifier
      .mouseInput(
        handler = WorkspaceTreeFileTreeViewClosure1x3x4x1(menuOriginState, density),
        propagate = Propagate.CONTINUE,
        mouseButton = MouseButton.Right,
      )
      .heightIn(min = 40.dp) // so we have an area on which to right-click when there is no content
      .dragScrollPointerInput(
        context.getCurrent(LocalDragAndDropTransferState),
        scrollState
      )
    // The scrollState used for drag scrolling is also given to the tree view, so both act on the
    // same scroll position.
    context.treeView(
      modifier = modifier.contextActions(
        buildAction(
          id = WorkspaceTreeActionIds.Open.id,
          title = "Show Context Menu",
          handler = WorkspaceTreeFileTreeViewClosure1x3x4x2(menuOriginState),
        )
      ),
      treeModel = treeModel,
      scrollState = scrollState,
    )
  }
}

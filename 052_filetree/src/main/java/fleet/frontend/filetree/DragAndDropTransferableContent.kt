/*
 * Adds a right-button mouse handler around a tree item's draggable content, then hands rendering
 * on to WithModifierContent with the same item, path and options.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.model.components.TreePath
import elnovia.ui.components.mouseInput
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.withModifier
import elnovia.windowManagement.api.MouseButton

internal class DragAndDropTransferableContent(
  private val path: TreePath,
  private val workspaceItem: WorkspaceTreeItem,
  private val opts: TreeItemOpts
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // A right-button press runs the closure built from this row's path; Propagate.CONTINUE lets
    // the press go on past this handler.
    val modifier1 = Modifier.mouseInput(
      onMousePressed = WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x3x1(path),
      propagationMode = Propagate.CONTINUE,
      mouseButton = MouseButton.Right,
    )
    context.withModifier(modifier1, WithModifierContent(workspaceItem, path, opts))
  }
}

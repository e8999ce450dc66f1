/*
 * Composable drag preview that draws the file items captured when the drag began, ignoring the
 * drag data map it is given.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x4x2x1x2(private val draggedFileItems: List<FileWorkspaceTreeItem>) : @Composable (ElnoviaContext, BoundedOpenMap<DnDRoot, Any>) -> Unit {

  /**
   * Define the rendering of dragged items
   */
  @Composable override fun invoke(scope: ElnoviaContext, it: BoundedOpenMap<DnDRoot, Any>) {
    scope.renderDraggedItems(draggedFileItems)
  }
}

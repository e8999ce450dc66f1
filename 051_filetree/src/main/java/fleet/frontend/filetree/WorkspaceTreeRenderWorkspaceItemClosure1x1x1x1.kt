/*
 * Updates the drag state as the pointer passes over a tree item. The data map it receives gains
 * DndTargetFolderKey with the item's drop target folder, or loses that key when the item has no
 * such folder. An idle state stays idle.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DnDRoot

internal class WorkspaceTreeRenderWorkspaceItemClosure1x1x1x1(
  private val dndRootState: StateCell<DnDRoot>,
  private val workspaceItem: WorkspaceTreeItem,
) : (BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override operator fun invoke(data: BoundedOpenMap<DnDRoot, Any>) {
    dndRootState.update { state ->
      when (val dndFolder = dropTargetFolder(workspaceItem)) {
        null ->
          when (state) {
            is DnDRoot.Drag -> state.copy(data = data.dissoc(DndTargetFolderKey))
            DnDRoot.Idle -> DnDRoot.Idle
          }
        else -> when (state) {
          is DnDRoot.Drag -> state.copy(data = data.assoc(DndTargetFolderKey, dndFolder))
          DnDRoot.Idle -> DnDRoot.Idle
        }
      }
    }
  }
}

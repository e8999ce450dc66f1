/*
 * Handler that marks this combined folder item as the drop target by writing it into the given
 * drag data under DndTargetFolderKey.
 */
package fleet.frontend.filetree

import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DnDRoot

internal class FilesTreeCombinedFolderCellSectionClosure2x2x1(
  private val dndRootState: StateCell<DnDRoot>,
  private val item: CombinedFolderWorkspaceTreeItem,
) : (BoundedOpenMap<DnDRoot, Any?>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DnDRoot, Any?>) {
    // Any root state other than Drag becomes Idle.
    dndRootState.update { dnDRoot: DnDRoot ->
      (dnDRoot as? DnDRoot.Drag)?.copy(data.assoc(key = DndTargetFolderKey, value = item)) ?: DnDRoot.Idle
    }
  }
}

/*
 * Handles DnD data arriving over one solution tree item by rewriting the shared DnD root state.
 * The dragged item is read from the data. When this tree item accepts it, it is stored as the drop
 * target; otherwise any target entry is removed. If no drag is active, the root becomes Idle in
 * every branch.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItem
import fleet.plugins.dotnet.frontend.features.projectModel.view.items.SolutionViewTreeItemWithDnD
import fleet.util.openmap.BoundedOpenMap
import elnovia.StateCell
import elnovia.ui.components.DnDRoot

internal class AdvancedTreeRenderSolutionViewItemClosure1x2x4x3(
  private val dndRootState: StateCell<DnDRoot>,
  private val solutionViewTreeItem: SolutionViewTreeItem
) : (BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override fun invoke(data: BoundedOpenMap<DnDRoot, Any>) {
    dndRootState.update { current ->
      val item =
        data[SolutionViewTreeKeys.SolutionViewDndMoveFilesEnabledKey] as SolutionViewTreeItemWithDnD?
      val currentAsDrag = current as? DnDRoot.Drag
      if (item == null) {
        currentAsDrag?.copy(data.dissoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey)) ?: DnDRoot.Idle
      }
      else {
        // This cast requires solutionViewTreeItem to implement SolutionViewTreeItemWithDnD, and it
        // is reached only when a dragged item is present.
        if ((solutionViewTreeItem as SolutionViewTreeItemWithDnD).accept(item))
          currentAsDrag?.copy(data.assoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey, item))
          ?: DnDRoot.Idle
        else
          currentAsDrag?.copy(data.dissoc(SolutionViewTreeKeys.SolutionViewDndTargetFileKey)) ?: DnDRoot.Idle
      }
    }
  }
}

/*
 * Reads the current drag-and-drop state from the context and returns the tab parent entity carried
 * by a drag, or null.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.ui.layout.window.DndTabParentEntityKey

import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.LocalDnD

internal object TabGroupViewTabGroupCurrentDragParentClosure1x2x2x1 : @Composable (ElnoviaContext) -> LayoutEntity? {
  @Composable
  override fun invoke(context: ElnoviaContext): LayoutEntity? {
    // The safe cast turns any state that is not a DnDRoot.Drag into null.
    val drag = context.read(context.getCurrent(LocalDnD)) as? DnDRoot.Drag
    // A null data map also gives null.
    return drag?.data?.get(DndTabParentEntityKey)
  }
}

/*
 * For an active drag, removes the hovered tab-group width and entity from the drag data and resets
 * the position transform to identity. Any other root becomes Idle.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.ui.tabs.DndHoveredTabGroupEntityKey
import fleet.frontend.ui.tabs.DndHoveredTabGroupWidthKey

import elnovia.ui.components.DnDRoot

internal object WindowDragAndDropDndRootClosure4x1x5x1x2 : (DnDRoot) -> DnDRoot {
  override fun invoke(it: DnDRoot): DnDRoot = (it as? DnDRoot.Drag)
    ?.copy(
      data = it.data.dissoc(DndHoveredTabGroupWidthKey).dissoc(DndHoveredTabGroupEntityKey),
      transform = { p -> p }
    )
  ?: DnDRoot.Idle
}

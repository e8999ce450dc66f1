/*
 * Resets any drag-and-drop root state to Idle, ignoring the previous value.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DnDRoot

internal object WindowDragAndDropDndRootClosure4x1x4 : (DnDRoot) -> DnDRoot {
  override fun invoke(it: DnDRoot): DnDRoot = DnDRoot.Idle
}

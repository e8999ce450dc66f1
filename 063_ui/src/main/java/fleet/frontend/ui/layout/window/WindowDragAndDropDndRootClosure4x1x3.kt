/*
 * An update function that discards the current DnDRoot and always returns Idle.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DnDRoot

internal object WindowDragAndDropDndRootClosure4x1x3 : (DnDRoot) -> DnDRoot {
  override fun invoke(it: DnDRoot): DnDRoot = DnDRoot.Idle
}

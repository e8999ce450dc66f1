/*
 * Looks up the current drag-and-drop state from the context and returns the dragged tab carried by
 * an active drag.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import fleet.frontend.layout.TabEntity
import fleet.frontend.ui.layout.window.DraggedTabEntityKey

import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.LocalDnD

/**
 * Currently dragged tab, if any.
 */
internal object TabsDndDndOpenSplitDroppableCurrentDragItemClosure1x1x1 : @Composable (ElnoviaContext) -> TabEntity? {
  /**
   * Any state that is not a Drag, or a Drag whose data lacks the key, gives null.
   */
  @Composable
  override fun invoke(memo: ElnoviaContext): TabEntity? =
    (memo.read(memo.getCurrent(LocalDnD)) as? DnDRoot.Drag)?.data?.get(DraggedTabEntityKey)
}

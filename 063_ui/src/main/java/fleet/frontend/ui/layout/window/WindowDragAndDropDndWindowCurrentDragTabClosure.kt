/*
 * Composable that reads the current drag-and-drop state and returns the tab stored under
 * DraggedTabEntityKey while a drag is in progress, or null otherwise.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.TabEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot
import elnovia.ui.components.localDnD

internal object WindowDragAndDropDndWindowCurrentDragTabClosure : @Composable (ElnoviaContext) -> TabEntity? {
  @Composable
  override fun invoke(memo: ElnoviaContext): TabEntity? = with(memo) {
    val dnd = read(localDnD.current)
    when (val state = dnd) {
      is DnDRoot.Drag -> {
        val dragData = state.data
        // Null when the drag carries no data or holds no entry for the key.
        dragData?.get(DraggedTabEntityKey) as TabEntity?
      }
      else -> null
    }
  }
}

package fleet.frontend.ui.layout.window

import fleet.frontend.layout.TabEntity
import elnovia.ElnoviaContext
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState

/**
 * Returns the tab stored under [DraggedTabEntityKey] when
 * a drag is currently in progress, otherwise `null`.
 */
internal object WindowDragAndDropDndWindowCurrentDragTabClosure : (ElnoviaContext) -> TabEntity? {
  /**
   * Any transfer state other than Dragging gives null, as does a drag without a tab under
   * DraggedTabEntityKey.
   */
  override fun invoke(context: ElnoviaContext): TabEntity? = with(context) {
    ((LocalDragAndDropTransferState.current.read() as? DragAndDropTransferState.Dragging)
       ?.data
       ?.get(DraggedTabEntityKey))
  }
}

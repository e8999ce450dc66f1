/*
 * Reset step for the drag-and-drop transfer state that ignores the incoming state and always
 * returns Idle.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DragAndDropTransferState

internal object WindowDragAndDropDragAndDropTransferRootClosure4x1x4 : Function1<DragAndDropTransferState, DragAndDropTransferState> {
  override fun invoke(p1: DragAndDropTransferState): DragAndDropTransferState {
    return DragAndDropTransferState.Idle
  }
}

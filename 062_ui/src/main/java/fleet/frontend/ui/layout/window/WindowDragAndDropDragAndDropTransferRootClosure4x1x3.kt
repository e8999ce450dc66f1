/*
 * State update that resets any drag state to Idle, with the same effect as ClearToIdleOnEscape.
 */
package fleet.frontend.ui.layout.window

import elnovia.ui.components.DragAndDropTransferState

internal object WindowDragAndDropDragAndDropTransferRootClosure4x1x3 : Function1<DragAndDropTransferState, DragAndDropTransferState> {
  override fun invoke(it: DragAndDropTransferState): DragAndDropTransferState = DragAndDropTransferState.Idle
}

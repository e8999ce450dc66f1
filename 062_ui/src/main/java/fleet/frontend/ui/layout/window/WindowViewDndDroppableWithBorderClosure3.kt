/*
 * Handler taking a HandlerScope and drag-and-drop transfer state with an empty body, so whatever
 * event it is bound to has no effect.
 */
package fleet.frontend.ui.layout.window

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.events.HandlerScope

internal object WindowViewDndDroppableWithBorderClosure3 : (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit {
  override fun invoke(handlerScope: HandlerScope, transferState: BoundedOpenMap<DragAndDropTransferState, Any?>) {}
}

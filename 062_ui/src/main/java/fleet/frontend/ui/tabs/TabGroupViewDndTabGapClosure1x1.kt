/*
 * Holds a thumbnail-drawing function and the drag data it needs; invoking it with a box scope
 * calls that function on the box with the stored data.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.BoxScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.DragAndDropTransferState

internal class TabGroupViewDndTabGapClosure1x1(
  private val thumbnail: ElnoviaContext.(BoundedOpenMap<DragAndDropTransferState, Any?>) -> Unit,
  private val draggingData: BoundedOpenMap<DragAndDropTransferState, Any?>
) : (BoxScope) -> Unit {
  override operator fun invoke(box: BoxScope) {
    box.thumbnail(draggingData)
  }
}

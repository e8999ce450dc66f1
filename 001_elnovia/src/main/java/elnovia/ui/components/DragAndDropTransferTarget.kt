package elnovia.ui.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.Key

/**
 * Shows [content] as a place where a drag of [LocalDragAndDropTransferState] (started by [DragAndDropTransferable])
 * may be dropped: a drag whose data holds [key] (or contentClass, its other name) calls [onStateChange] (or canDrop)
 * as it moves over this place, [filter] (or onDragExit) when it goes away, and [onDrop] when it is released here
 * (the innermost target under the cursor takes the drop). With [highlight] the place is outlined while a drag is
 * over it.
 */
@Composable
fun ElnoviaContext.DragAndDropTransferTarget(
  onDrop: (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit,
  onStateChange: ((BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)? = null,
  filter: ((BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)? = null,
  highlight: Boolean = true,
  key: Key<*, DragAndDropTransferState>? = null,
  canDrop: ((BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)? = null,
  onDragExit: ((BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit)? = null,
  contentClass: Key<*, DragAndDropTransferState>? = null,
  modifier: Modifier = Modifier,
  content: @Composable BoxScope.() -> Unit,
) {
  val over = onStateChange ?: canDrop
  val exit = filter ?: onDragExit
  @Suppress("UNCHECKED_CAST")
  dndDroppable(
    onDrop = { data -> onDrop(this, data as BoundedOpenMap<DragAndDropTransferState, Any>) },
    onDragOver = { data -> over?.invoke(data as BoundedOpenMap<DragAndDropTransferState, Any>) },
    onDragLeave = { data -> exit?.invoke(data as BoundedOpenMap<DragAndDropTransferState, Any>) },
    key = (key ?: contentClass) as Key<*, DnDRoot>?,
    highlight = highlight,
    modifier = modifier,
    content = content,
  )
}

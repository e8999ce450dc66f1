package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.readNonReactive
import elnovia.ui.events.HandlerScope
import fleet.util.openmap.BoundedOpenMap

/**
 * Shows [content] as something that can be dragged: pressing and moving the pointer makes the drag of the view tree
 * ([LocalDragAndDropTransferState]) a [DragAndDropTransferState.Dragging] carrying [data] (a map of any key domain), then calls [onDragStart]
 * with it (which may add to the drag's data, e.g. a thumbnail). The drag follows the pointer over the
 * [DragAndDropTransferTarget]s of the window and, released, drops on the one under the pointer, or calls the drag's
 * onFinishOutsideOfDroppable when there is none.
 */
@Composable
fun ElnoviaContext.DragAndDropTransferable(
  data: BoundedOpenMap<Any?, Any>,
  onDragStart: @Composable (HandlerScope, BoundedOpenMap<DragAndDropTransferState, Any>) -> Unit = { _, _ -> },
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val transferState = getCurrent(LocalDragAndDropTransferState)
  val collector = remember { ActionContextCollector() }
  val coordinatesRef = remember { arrayOfNulls<LayoutCoordinates>(1) }
  @Suppress("UNCHECKED_CAST")
  val currentData = rememberUpdatedState(data as BoundedOpenMap<DragAndDropTransferState, Any>)
  var startedIn by remember { mutableStateOf<HandlerScope?>(null) }

  // The drag start handler is composable, so it runs in the composition that follows the start of the drag.
  val started = startedIn
  if (started != null) {
    onDragStart(started, currentData.value)
    SideEffect { startedIn = null }
  }

  @Suppress("UNCHECKED_CAST")
  fun dragData(): BoundedOpenMap<DnDRoot, Any> =
    ((transferState.readNonReactive() as? DragAndDropTransferState.Dragging)?.data ?: currentData.value) as BoundedOpenMap<DnDRoot, Any>

  fun finishOutside() {
    (transferState.readNonReactive() as? DragAndDropTransferState.Dragging)?.onFinishOutsideOfDroppable?.invoke()
  }

  val dragModifier = Modifier
    .actionContextCollector(collector)
    .dragToDropTargets(
      transferState, coordinatesRef, ::dragData,
      onStart = { windowPosition, offset ->
        transferState.update { DragAndDropTransferState.Dragging(currentData.value, offset = offset, position = windowPosition) }
        startedIn = HandlerScope(collector.collectActionContext())
      },
      onMove = { windowPosition, offset ->
        transferState.update { state ->
          (state as? DragAndDropTransferState.Dragging)?.copy(offset = offset, position = windowPosition) ?: state
        }
      },
      onEnd = { dropped ->
        if (!dropped) finishOutside()
        transferState.update { DragAndDropTransferState.Idle }
      },
      onCancel = {
        finishOutside()
        transferState.update { DragAndDropTransferState.Idle }
      },
    )
  val context = this
  Box(modifier.then(dragModifier)) {
    context.content()
  }
}

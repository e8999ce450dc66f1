package elnovia.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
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
    .onGloballyPositioned { coordinatesRef[0] = it }
    .pointerInput(transferState) {
      var windowPosition = Offset.Zero
      fun toDp(position: Offset): DpOffset = DpOffset((position.x / density).dp, (position.y / density).dp)
      detectDragGestures(
        onDragStart = { start ->
          val coords = coordinatesRef[0]
          windowPosition = coords?.takeIf { it.isAttached }?.localToWindow(start) ?: start
          transferState.update {
            DragAndDropTransferState.Dragging(currentData.value, offset = toDp(windowPosition), position = windowPosition)
          }
          startedIn = HandlerScope(collector.collectActionContext())
        },
        onDrag = { change, _ ->
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          if (coords != null) {
            windowPosition = coords.localToWindow(change.position)
            transferState.update { state ->
              (state as? DragAndDropTransferState.Dragging)?.copy(offset = toDp(windowPosition), position = windowPosition) ?: state
            }
            DnDDropTargets.move(coords.findRootCoordinates(), windowPosition, dragData())
          }
          change.consume()
        },
        onDragEnd = {
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          val dropped = coords != null && DnDDropTargets.drop(coords.findRootCoordinates(), windowPosition, dragData())
          if (!dropped) finishOutside()
          transferState.update { DragAndDropTransferState.Idle }
        },
        onDragCancel = {
          DnDDropTargets.cancel(dragData())
          finishOutside()
          transferState.update { DragAndDropTransferState.Idle }
        },
      )
    }
  val context = this
  Box(modifier.then(dragModifier)) {
    context.content()
  }
}

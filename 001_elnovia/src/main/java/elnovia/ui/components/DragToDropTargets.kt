package elnovia.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.findRootCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.util.openmap.BoundedOpenMap

/**
 * The pointer gestures of a drag source: pressing and moving the pointer calls [onStart], each move calls [onMove] and
 * moves the drag ([dragData]) over the drop targets of the window ([DnDDropTargets]); released, the drag drops on the
 * target under the pointer and [onEnd] learns whether one took it; a cancelled drag leaves the targets and calls
 * [onCancel]. Positions are given in window pixels and in dp; [coordinatesRef] keeps the source's place across
 * compositions.
 */
internal fun Modifier.dragToDropTargets(
  key: Any?,
  coordinatesRef: Array<LayoutCoordinates?>,
  dragData: () -> BoundedOpenMap<DnDRoot, Any>,
  onStart: (Offset, DpOffset) -> Unit,
  onMove: (Offset, DpOffset) -> Unit,
  onEnd: (dropped: Boolean) -> Unit,
  onCancel: () -> Unit,
): Modifier {
  return onGloballyPositioned { coordinatesRef[0] = it }
    .pointerInput(key) {
      var windowPosition = Offset.Zero
      fun toDp(position: Offset): DpOffset = DpOffset((position.x / density).dp, (position.y / density).dp)
      detectDragGestures(
        onDragStart = { start ->
          val coords = coordinatesRef[0]
          windowPosition = coords?.takeIf { it.isAttached }?.localToWindow(start) ?: start
          onStart(windowPosition, toDp(windowPosition))
        },
        onDrag = { change, _ ->
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          if (coords != null) {
            windowPosition = coords.localToWindow(change.position)
            onMove(windowPosition, toDp(windowPosition))
            DnDDropTargets.move(coords.findRootCoordinates(), windowPosition, dragData())
          }
          change.consume()
        },
        onDragEnd = {
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          onEnd(coords != null && DnDDropTargets.drop(coords.findRootCoordinates(), windowPosition, dragData()))
        },
        onDragCancel = {
          DnDDropTargets.cancel(dragData())
          onCancel()
        },
      )
    }
}

package elnovia.ui.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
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
 * Shows [content] as something that can be dragged: pressing and moving the pointer starts a drag
 * of the view tree ([LocalDnD]) carrying [data] and calls [onDragStart] with it (which may add to
 * the drag's data); the drag follows the pointer over the droppables of the window and, released,
 * drops on the one under the pointer, or calls [onFinishOutsideOfDroppable] when there is none.
 */
@Composable
fun ElnoviaContext.dndDraggable(
  data: BoundedOpenMap<DnDRoot, Any?> = BoundedOpenMap.empty(),
  onDragStart: HandlerScope.(BoundedOpenMap<DnDRoot, Any>) -> Unit = {},
  onFinishOutsideOfDroppable: () -> Unit = {},
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val rootState = getCurrent(LocalDnD)
  val collector = remember { ActionContextCollector() }
  val coordinatesRef = remember { arrayOfNulls<LayoutCoordinates>(1) }
  val currentData = rememberUpdatedState(data)
  val currentOnDragStart = rememberUpdatedState(onDragStart)
  val currentOnFinishOutside = rememberUpdatedState(onFinishOutsideOfDroppable)

  @Suppress("UNCHECKED_CAST")
  fun dragData(): BoundedOpenMap<DnDRoot, Any> =
    ((rootState.readNonReactive() as? DnDRoot.Drag)?.data ?: currentData.value) as BoundedOpenMap<DnDRoot, Any>

  val dragModifier = Modifier
    .actionContextCollector(collector)
    .onGloballyPositioned { coordinatesRef[0] = it }
    .pointerInput(rootState) {
      var windowPosition = Offset.Zero
      fun toDp(position: Offset): DpOffset = DpOffset((position.x / density).dp, (position.y / density).dp)
      detectDragGestures(
        onDragStart = { start ->
          val coords = coordinatesRef[0]
          windowPosition = coords?.takeIf { it.isAttached }?.localToWindow(start) ?: start
          @Suppress("UNCHECKED_CAST")
          rootState.update { DnDRoot.Drag(currentData.value as BoundedOpenMap<DnDRoot, Any>, toDp(windowPosition)) }
          @Suppress("UNCHECKED_CAST")
          HandlerScope(collector.collectActionContext()).(currentOnDragStart.value)(currentData.value as BoundedOpenMap<DnDRoot, Any>)
        },
        onDrag = { change, _ ->
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          if (coords != null) {
            windowPosition = coords.localToWindow(change.position)
            rootState.update { state -> (state as? DnDRoot.Drag)?.copy(position = toDp(windowPosition)) ?: state }
            DnDDropTargets.move(coords.findRootCoordinates(), windowPosition, dragData())
          }
          change.consume()
        },
        onDragEnd = {
          val coords = coordinatesRef[0]?.takeIf { it.isAttached }
          val data = dragData()
          val dropped = coords != null && DnDDropTargets.drop(coords.findRootCoordinates(), windowPosition, data)
          rootState.update { DnDRoot.Idle }
          if (!dropped) currentOnFinishOutside.value()
        },
        onDragCancel = {
          DnDDropTargets.cancel(dragData())
          rootState.update { DnDRoot.Idle }
          currentOnFinishOutside.value()
        },
      )
    }
  val context = this
  Box(modifier.then(dragModifier)) {
    context.content()
  }
}

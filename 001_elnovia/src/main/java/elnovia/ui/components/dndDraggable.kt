package elnovia.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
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
    .dragToDropTargets(
      rootState, coordinatesRef, ::dragData,
      onStart = { _, position ->
        @Suppress("UNCHECKED_CAST")
        rootState.update { DnDRoot.Drag(currentData.value as BoundedOpenMap<DnDRoot, Any>, position) }
        @Suppress("UNCHECKED_CAST")
        HandlerScope(collector.collectActionContext()).(currentOnDragStart.value)(currentData.value as BoundedOpenMap<DnDRoot, Any>)
      },
      onMove = { _, position -> rootState.update { state -> (state as? DnDRoot.Drag)?.copy(position = position) ?: state } },
      onEnd = { dropped ->
        rootState.update { DnDRoot.Idle }
        if (!dropped) currentOnFinishOutside.value()
      },
      onCancel = {
        rootState.update { DnDRoot.Idle }
        currentOnFinishOutside.value()
      },
    )
  val context = this
  Box(modifier.then(dragModifier)) {
    context.content()
  }
}

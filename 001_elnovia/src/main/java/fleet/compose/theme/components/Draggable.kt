package fleet.compose.theme.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.events.DragPosition
import elnovia.ClosureContext
import elnovia.ElnoviaContext

/** The offset in dp of the given density. */
context(density: Density)
internal fun Offset.toDpOffset(): DpOffset = with(density) { DpOffset(x.toDp(), y.toDp()) }

/**
 * Reports a drag of the element: where it started, each position the pointer moves to, and its
 * end (or cancellation); positions are relative to the element.
 */
fun Modifier.draggable(
  onDragStarted: (DragPosition) -> Unit = {},
  onDragStopped: () -> Unit = {},
  onDrag: (DragPosition) -> Unit,
): Modifier = composed {
  val started = rememberUpdatedState(onDragStarted)
  val stopped = rememberUpdatedState(onDragStopped)
  val dragged = rememberUpdatedState(onDrag)
  // Keyed on nothing, so a recomposition with new callbacks does not break a drag in progress.
  pointerInput(Unit) {
    detectDragGestures(
      onDragStart = { start -> started.value(DragPosition(start.toDpOffset())) },
      onDragEnd = { stopped.value() },
      onDragCancel = { stopped.value() },
      onDrag = { change, _ ->
        change.consume()
        dragged.value(DragPosition(change.position.toDpOffset()))
      },
    )
  }
}

/** An area filling its place that reports drags of the pointer over it. */
@Composable
fun ElnoviaContext.draggable(
  onDragStart: ClosureContext.() -> Unit = {},
  onDragEnd: ClosureContext.() -> Unit = {},
  onDrag: (DragPosition) -> Unit,
) {
  val start = rememberUpdatedState(onDragStart)
  val end = rememberUpdatedState(onDragEnd)
  val drag = rememberUpdatedState(onDrag)
  Box(Modifier.fillMaxSize().draggable(
    onDragStarted = { start.value(ClosureContext) },
    onDragStopped = { end.value(ClosureContext) },
    onDrag = { drag.value(it) },
  ))
}

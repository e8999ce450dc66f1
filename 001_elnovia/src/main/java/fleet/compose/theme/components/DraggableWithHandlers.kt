package fleet.compose.theme.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.DpOffset
import fleet.compose.theme.events.DragPosition
import elnovia.model.Propagate
import elnovia.ui.core.Initiator
import elnovia.ui.core.focusNode
import elnovia.ui.events.HandlerScope

/**
 * Reports a drag of the element to handlers run with the action context of the element's place:
 * [onDragStart] where it started, [onDrag] each position the pointer moves to, [onDragEnd] the last
 * position when it ends or is cancelled; positions are relative to the element. With
 * [Propagate.CONTINUE] the pointer moves stay unconsumed for the handlers below.
 */
fun Modifier.draggable(
  propagate: Propagate,
  onDragStart: (HandlerScope, DragPosition) -> Unit,
  onDrag: ((HandlerScope, DragPosition) -> Unit)? = null,
  onDragEnd: ((HandlerScope, DragPosition) -> Unit)? = null,
): Modifier = noriaComposed { elnoviaContext ->
  val focusNode = elnoviaContext.focusNode
  val started = rememberUpdatedState(onDragStart)
  val dragged = rememberUpdatedState(onDrag)
  val stopped = rememberUpdatedState(onDragEnd)
  val currentPropagate = rememberUpdatedState(propagate)
  Modifier.pointerInput(Unit) {
    var last = DpOffset.Zero
    val end = { stopped.value?.invoke(HandlerScope(focusNode, Initiator.MouseEvent), DragPosition(last)) }
    detectDragGestures(
      onDragStart = { start ->
        last = start.toDpOffset()
        started.value(HandlerScope(focusNode, Initiator.MouseEvent), DragPosition(last))
      },
      onDragEnd = { end() },
      onDragCancel = { end() },
      onDrag = { change, _ ->
        if (currentPropagate.value == Propagate.STOP) change.consume()
        last = change.position.toDpOffset()
        dragged.value?.invoke(HandlerScope(focusNode, Initiator.MouseEvent), DragPosition(last))
      },
    )
  }
}

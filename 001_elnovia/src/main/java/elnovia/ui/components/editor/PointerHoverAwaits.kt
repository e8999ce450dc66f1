package elnovia.ui.components.editor

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType

/** Waits in [pass] until the pointer enters the element, and returns that Enter event. */
suspend fun AwaitPointerEventScope.awaitEnter(pass: PointerEventPass = PointerEventPass.Main): PointerEvent {
  while (true) {
    val event = awaitPointerEvent(pass)
    if (event.type == PointerEventType.Enter) return event
  }
}

/** Waits in [pass] until the pointer leaves the element, consuming the Exit event's changes when [consume]. */
suspend fun AwaitPointerEventScope.awaitExit(consume: Boolean = false, pass: PointerEventPass = PointerEventPass.Main): PointerEvent {
  while (true) {
    val event = awaitPointerEvent(pass)
    if (event.type == PointerEventType.Exit) {
      if (consume) event.changes.forEach { it.consume() }
      return event
    }
  }
}

package fleet.frontend.ui.editor

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Waits for the next hover event (the pointer entering, moving over or leaving the area) and
 * returns its type with the change of the pointer; other events are skipped. With [consume] the
 * change is consumed, so the areas behind do not see it.
 */
internal suspend fun AwaitPointerEventScope.awaitHoverChange(consume: Boolean): Pair<PointerEventType, PointerInputChange> {
  while (true) {
    val event = awaitPointerEvent()
    if (event.type == PointerEventType.Enter || event.type == PointerEventType.Move || event.type == PointerEventType.Exit) {
      val change = event.changes.first()
      if (consume) change.consume()
      return event.type to change
    }
  }
}

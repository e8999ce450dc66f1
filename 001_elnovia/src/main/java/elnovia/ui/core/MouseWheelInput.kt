/*
 * Turns unconsumed pointer scroll events into calls of the current wheel callback. The configured
 * wheel scroll is negated and passed through the handling policy before the callback sees it. A
 * shared flag records whether the last nonzero delta was consumed. While it is set, the loop reads
 * events in the Initial pass so it sees scrolls before other handlers. A pointer move clears the
 * flag and returns it to normal waiting.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package elnovia.ui.core

import androidx.compose.foundation.gestures.ScrollConfig
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

internal suspend fun PointerInputScope.mouseWheelInput(
  consumedLatestRelevantScrollEvent: MutableState<Boolean>,
  scrollConfig: ScrollConfig,
  scrollHandlingPolicy: ScrollHandlingPolicy,
  currentOnMouseWheel: State<(density: Density, delta: Offset) -> Boolean>,
) {
  awaitPointerEventScope {
    while (true) {
      // When the flag is set, non-scroll events are skipped; a scroll is taken straight from the
      // Initial pass.
      val scrollEvent = if (consumedLatestRelevantScrollEvent.value) {
        val potentialEvent = awaitPointerEvent(PointerEventPass.Initial)
        if (potentialEvent.isScroll()) {
          potentialEvent
        }
        else {
          val anyMoved = potentialEvent.changes.any {
            it.previousPosition != it.position
          }
          if (anyMoved || potentialEvent.isScroll(includeTouches = false)) {
            consumedLatestRelevantScrollEvent.value = false
          }
          continue
        }
      }
      else awaitScrollEvent()

      // The callback reads the current value on every event, so a swapped lambda takes effect on
      // the next scroll.
      val wheelDelta = with(scrollConfig) { calculateMouseWheelScroll(scrollEvent, size) }
      val actualDelta = scrollHandlingPolicy.actualDelta(-wheelDelta.x, -wheelDelta.y)
      val shouldConsume = currentOnMouseWheel.value.invoke(this, actualDelta)
      if (shouldConsume) {
        // Consuming only the first change is enough for isScroll to reject this event in other
        // handlers.
        scrollEvent.changes[0].consume()
      }

      // Only remember whether the event was consumed if delta was not 0.
      val eventIsRelevant = actualDelta != Offset.Zero
      // A zero delta leaves the flag unchanged, so an event with nothing to scroll never switches
      // the pass mode.
      if (eventIsRelevant) {
        consumedLatestRelevantScrollEvent.value = shouldConsume
      }
    }
  }
}

/**
 * Waits in the default pass and drops every event until an unconsumed scroll arrives.
 */
internal suspend fun AwaitPointerEventScope.awaitScrollEvent(): PointerEvent {
  while (true) {
    val event = awaitPointerEvent()
    if (event.isScroll()) return event
  }
}

// A scroll event none of whose changes is consumed; without touches, touch-made scrolls do not count.
private fun PointerEvent.isScroll(includeTouches: Boolean = true): Boolean =
  type == PointerEventType.Scroll &&
  changes.none { it.isConsumed } &&
  (includeTouches || changes.none { it.type == PointerType.Touch })

/*
 * Forwards each unconsumed scroll event's raw first-change scrollDelta to the current callback,
 * with no sign change, config or policy, and consumes that change when the callback returns true.
 */
package elnovia.ui.core

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

internal suspend fun PointerInputScope.mouseWheelScrollDelta(
  currentOnMouseWheel: State<(density: Density, delta: Offset) -> Boolean>,
) {
  awaitPointerEventScope {
    while (true) {
      val scrollEvent = awaitScrollEvent()

      val shouldConsume = currentOnMouseWheel.value
        .invoke(this, scrollEvent.changes[0].scrollDelta)

      if (shouldConsume) {
        scrollEvent.changes[0].consume()
      }
    }
  }
}

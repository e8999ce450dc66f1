/*
 * Adds each drag delta to the given MutableState<Offset>, so it holds the total distance dragged.
 * It consumes every change so that other gesture handlers do not see it as unconsumed.
 */
package elnovia.ui.examples

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x13x1x2x1(
  private val offset: MutableState<Offset>
) : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(scope: PointerInputScope) {
    scope.detectDragGestures { change, dragAmount ->
      change.consume()
      offset.value += dragAmount
    }
  }
}

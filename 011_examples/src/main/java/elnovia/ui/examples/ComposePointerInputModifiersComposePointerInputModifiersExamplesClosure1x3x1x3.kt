/*
 * Inner-box press handler: takes the first change that just went down, consumes it while
 * shouldConsume is true, then always gives innerBoxColor a random Color.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.changedToDown

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x3(
  val shouldConsume: MutableState<Boolean>,
  val innerBoxColor: MutableState<Color>
) :
    Function2<AwaitPointerEventScope,
        PointerEvent, Unit> {

  override operator fun invoke(
    awaitPointerEventScope: AwaitPointerEventScope,
    pressEvent: PointerEvent
  ) {
    // Events with no new press, such as pure moves, return with no colour change.
    val press = pressEvent.changes.firstOrNull { it.changedToDown() } ?: return
    if (shouldConsume.value) {
      press.consume()
    }
    innerBoxColor.value = Color.random()
  }
}

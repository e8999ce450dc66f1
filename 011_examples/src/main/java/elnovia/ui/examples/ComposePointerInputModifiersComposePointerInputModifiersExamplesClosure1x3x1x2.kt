/*
 * Outer-box press handler: when any change in the event just went down, outerBoxColor gets a
 * random Color.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.changedToDown

internal class ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x2(
  val outerBoxColor: MutableState<Color>
) :
    Function2<AwaitPointerEventScope,
        PointerEvent, Unit> {

  override operator fun invoke(
    awaitPointerEventScope: AwaitPointerEventScope,
    pressEvent: PointerEvent
  ) {
    // changedToDown is false for consumed changes, so a press the inner handler consumed does not
    // recolour here.
    if ((pressEvent.changes.any { it.changedToDown() })) {
      outerBoxColor.value = Color.random()
    }
  }
}

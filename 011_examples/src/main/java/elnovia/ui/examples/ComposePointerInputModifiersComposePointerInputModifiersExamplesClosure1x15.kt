/*
 * Draws a 500 dp light-gray square in a column, with a crosshair cursor while hovered. One
 * remembered offset state is passed as the same instance to three helper objects: the pointerInput
 * block, the Press handler and the box's content.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

/**
 * Implements a composable function type, so callers run it like a lambda with their context.
 */
object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15 : @Composable (ElnoviaContext)->Unit {
  @Composable
  override operator fun invoke(context: ElnoviaContext) {
    // The casts to ElnoviaContext assume the scope object given here is also a ElnoviaContext; if it
    // is not, they throw ClassCastException.
    Column(context) {
      // Starts empty; the pointer handlers below store the offset here
      val offsetDelegate: MutableState<Offset?> = (this as ElnoviaContext).remember {
        mutableStateOf<Offset?>(null)
      }
      // Because the Unit key never changes, pointerInput keeps one handler coroutine across
      // recompositions rather than restarting it; remember keeps offsetDelegate the same object,
      // so that handler never holds a stale state.
      Box(this as ElnoviaContext, Modifier.size(500.dp).background(Color.LightGray).pointerHoverIcon(PointerIcon.Crosshair).pointerInput(Unit, ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x1(offsetDelegate)).onPointerEvent(PointerEventType.Press, onEvent = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x2(offsetDelegate)), content = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x15x1x3(offsetDelegate))
    }
  }
}

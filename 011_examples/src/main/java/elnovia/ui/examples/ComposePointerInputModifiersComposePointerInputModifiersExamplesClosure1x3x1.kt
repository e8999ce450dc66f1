package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.checkbox.Checkbox

/**
 * An outer box holding an inner box, both repainting on press. With the checkbox unchecked the inner
 * box consumes its presses; the outer box still sees them, as consumption only marks the change.
 */
@OptIn(ExperimentalComposeUiApi::class)
internal object ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1 : @Composable (ColumnScope) -> Unit {
  @Composable
  override operator fun invoke(column: ColumnScope) {
    val shouldConsume = remember { mutableStateOf(true) }
    val outerBoxColor = remember { mutableStateOf(Color.LightGray) }
    val innerBoxColor = remember { mutableStateOf(Color.Gray) }
    Checkbox(
      checked = !shouldConsume.value,
      onCheckedChange = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x1(shouldConsume),
      label = "Let presses reach the outer box unconsumed",
    )
    Spacer(Modifier.height(8.dp))
    Box(
      Modifier
        .size(200.dp)
        .background(outerBoxColor.value)
        .onPointerEvent(PointerEventType.Press, onEvent = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x2(outerBoxColor))
        .padding(50.dp)
    ) {
      Box(
        Modifier
          .size(100.dp)
          .background(innerBoxColor.value)
          .onPointerEvent(PointerEventType.Press, onEvent = ComposePointerInputModifiersComposePointerInputModifiersExamplesClosure1x3x1x3(shouldConsume, innerBoxColor))
      )
    }
  }
}

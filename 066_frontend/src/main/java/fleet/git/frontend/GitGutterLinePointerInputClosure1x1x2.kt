/*
 * Pointer handler that stores this line's number in the shared hover MutableState, so a later
 * enter on another line overwrites it.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.areAnyPressed

internal class GitGutterLinePointerInputClosure1x1x2(private val hoveredStatusLineNumber: MutableState<Long?>,
                                                     private val lineNumber: Long) : Function2<AwaitPointerEventScope, PointerEvent, Unit> {
  override fun `invoke`(pointerScope: AwaitPointerEventScope, enterEvent: PointerEvent) {
    // Entering while a button is held (e.g. dragging) does not start hovering
    if ((!enterEvent.buttons.areAnyPressed))
    {
      // Writing a MutableState makes Compose readers of the value recompose.
      hoveredStatusLineNumber.value = lineNumber
    }
  }

}

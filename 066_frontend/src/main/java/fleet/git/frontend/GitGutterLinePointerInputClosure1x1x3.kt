/*
 * Pointer handler that resets the shared hover state to null, but only while that state still
 * holds this line's number.
 */
package fleet.git.frontend

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

internal class GitGutterLinePointerInputClosure1x1x3(private val hoveredStatusLineNumber: MutableState<Long?>,
                                                     private val lineNumber: Long) : Function2<AwaitPointerEventScope, PointerEvent, Unit> {
  override fun `invoke`(pointerScope: AwaitPointerEventScope, event: PointerEvent) {
    // Only clear the hover if it still belongs to this line
    if ((hoveredStatusLineNumber.value == lineNumber))
    {
      // If another line's enter already replaced the value, it is left alone. For example, with
      // the state at 6 and this line at 5, nothing changes.
      hoveredStatusLineNumber.value = null
    }
  }

}

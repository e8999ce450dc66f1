/*
 * Sets the shared pressed flag to true for whatever pointer event it receives, without inspecting
 * the event's changes or position.
 */
package elnovia.ui.components.split

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

internal class SplitCoreSplitterClosure1x3(
  private val isPressed: MutableState<Boolean>,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {
  override fun invoke(onPointerEvent: AwaitPointerEventScope, it: PointerEvent) {
    isPressed.value = true
  }
}

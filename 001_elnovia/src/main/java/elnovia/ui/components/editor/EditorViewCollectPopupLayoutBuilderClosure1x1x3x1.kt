/*
 * Suspending hover tracker for a single enter-exit cycle. It writes the hover flag shared with the
 * dispose handler and calls the current callback with true on enter and false on exit.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

internal class EditorViewCollectPopupLayoutBuilderClosure1x1x3x1(
  private val isHoveredDelegate: MutableState<Boolean>,
  private val currentOnHoverChangeDelegate: State<(Boolean) -> Unit>)  : suspend (AwaitPointerEventScope) -> Unit {
  @Suppress("ILLEGAL_RESTRICTED_SUSPENDING_FUNCTION_CALL") // a lambda on the scope, written out as a class
  override suspend fun invoke(gesture: AwaitPointerEventScope) {
    var isHovered by isHoveredDelegate
    // The callback is read through the State delegate, so each call reaches the most recent one.
    val currentOnHoverChange by currentOnHoverChangeDelegate
    gesture.awaitEnter()
    isHovered = true
    currentOnHoverChange(true)
    // The exit is awaited on the Final pass, after the other pointer handlers have processed the
    // event.
    gesture.awaitExit(false, PointerEventPass.Final)
    // The flag is cleared before the callback runs, so the dispose handler then sees false and
    // does not report again.
    isHovered = false
    currentOnHoverChange(false)
  }
}

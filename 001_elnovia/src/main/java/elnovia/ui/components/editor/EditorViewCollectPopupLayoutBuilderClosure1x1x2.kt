/*
 * Pointer-input handler that moves keyboard focus to the given requester whenever a gesture starts
 * on the element.
 */
package elnovia.ui.components.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope

internal class EditorViewCollectPopupLayoutBuilderClosure1x1x2(
  private val focusRequester: FocusRequester)  : suspend (PointerInputScope) -> Unit {
  override suspend fun invoke(pointerInput: PointerInputScope) {
    pointerInput.awaitEachGesture {
      awaitFirstDown()
      // Focus is requested on each first press. Nothing here consumes the pointer events, so later
      // handlers still see the gesture.
      focusRequester.requestFocus()
    }
  }
}

/*
 * Gives a pointer-input block a per-gesture handler that shares the hover state and the callback
 * holder across gestures.
 */
package elnovia.ui.components.editor

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

// Pointer-input handler that tracks hover state for each gesture.
internal class EditorViewCollectPopupLayoutBuilderClosure1x1x3(
  private val isHovered: MutableState<Boolean>,
  private val currentOnHoverChange: State<(Boolean) -> Unit>,
) : suspend (PointerInputScope) -> Unit {

  override suspend fun invoke(pointerInput: PointerInputScope) {
    // awaitEachGesture repeats this for every gesture until cancelled, and each pass builds a
    // fresh handler over the same two state objects.
    pointerInput.awaitEachGesture(EditorViewCollectPopupLayoutBuilderClosure1x1x3x1(isHovered, currentOnHoverChange))
  }

}

/*
 * Returns a copy of the scroll state with its y position 100 dp greater; for example, 20 dp
 * becomes 120 dp.
 */
package fleet.frontend.debug

import androidx.compose.ui.unit.dp
import elnovia.ui.core.ScrollState

internal object DebugConsoleViewOnNoteInputClosure5x3x3x1 : (ScrollState) -> ScrollState {
  override fun invoke(scrollState: ScrollState): ScrollState =
    scrollState.copy(position = scrollState.position.copy(y = scrollState.position.y + 100.dp))
}

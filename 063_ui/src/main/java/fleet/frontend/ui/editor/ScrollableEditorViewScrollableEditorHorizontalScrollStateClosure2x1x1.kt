/*
 * Serves as a no-argument factory for the horizontal scroll state by calling ScrollState.empty().
 */
package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

internal object ScrollableEditorViewScrollableEditorHorizontalScrollStateClosure2x1x1 : Function0<ScrollState> {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}

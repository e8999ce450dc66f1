/*
 * Serves as a no-argument factory for the vertical scroll state by calling ScrollState.empty() on
 * every invocation.
 */
package fleet.frontend.ui.editor

import elnovia.ui.core.ScrollState

/**
 * Initial, empty vertical scroll state.
 */
internal object ScrollableEditorViewScrollableEditorVerticalScrollStateStateClosure2x1x1 : Function0<ScrollState> {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}

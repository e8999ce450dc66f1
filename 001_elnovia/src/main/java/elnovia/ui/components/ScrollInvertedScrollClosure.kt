/*
 * Scroll transform that ignores its context argument and returns the given state inverted.
 */
package elnovia.ui.components

import elnovia.ClosureContext
import elnovia.ui.core.ScrollState

internal object ScrollInvertedScrollClosure : Function2<ClosureContext, ScrollState, ScrollState> {
  override fun invoke(
    lens: ClosureContext,
    state: ScrollState
  ): ScrollState {
      return state.invert()
  }
}

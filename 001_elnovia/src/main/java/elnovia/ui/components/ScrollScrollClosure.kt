/*
 * Factory with no arguments that returns ScrollState.empty() as a scroll state.
 */
package elnovia.ui.components

import elnovia.ui.core.ScrollState

internal object ScrollScrollClosure : Function0<ScrollState> {
  override fun invoke(): ScrollState {
      return ScrollState.empty()
  }
}

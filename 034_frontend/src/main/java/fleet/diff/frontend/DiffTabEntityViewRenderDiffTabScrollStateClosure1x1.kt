/*
 * Supplies ScrollState.empty() as the starting scroll state; a singleton works because it captures
 * nothing.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffTabEntityViewRenderDiffTabScrollStateClosure1x1 : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}

/*
 * Creates a fresh empty ScrollState each time it is invoked.
 */
package fleet.frontend.code.daemon.ui

import elnovia.ui.core.ScrollState

internal object ProblemsViewProblemsListViewScrollStateClosure2x1x1x1 : () -> ScrollState {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}

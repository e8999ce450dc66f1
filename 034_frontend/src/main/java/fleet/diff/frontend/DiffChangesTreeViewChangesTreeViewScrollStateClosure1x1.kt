/*
 * Supplies a fresh empty ScrollState each time it is invoked.
 */
package fleet.diff.frontend

import elnovia.ui.core.ScrollState

internal object DiffChangesTreeViewChangesTreeViewScrollStateClosure1x1 : () -> ScrollState {
  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }
}

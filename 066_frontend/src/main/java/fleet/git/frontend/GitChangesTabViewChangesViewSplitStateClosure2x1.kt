/*
 * Supplier that always returns the split state it was built with.
 */
package fleet.git.frontend

import elnovia.ui.components.split.SplitState

internal class GitChangesTabViewChangesViewSplitStateClosure2x1(
  private val state: SplitState,
) : () -> SplitState {
  override fun invoke() = state
}

/*
 * Builds the starting middle/right split state from a ratio stretch policy of 0.5, an even split.
 */
package fleet.git.frontend

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal object GitConflictViewGitConflictViewMiddleRightSplitStateClosure : () -> SplitState {
  override fun invoke(): SplitState {
    return SplitState.fromPolicy(StretchPolicy.Ratio(0.5f))
  }
}

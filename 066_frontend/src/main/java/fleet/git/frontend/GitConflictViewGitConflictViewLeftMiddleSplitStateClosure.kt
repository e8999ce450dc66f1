/*
 * Builds the starting left/middle split state from a ratio stretch policy of 0.33333334, about one
 * third.
 */
package fleet.git.frontend

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal object GitConflictViewGitConflictViewLeftMiddleSplitStateClosure : () -> SplitState {
  override fun invoke(): SplitState {
    return SplitState.fromPolicy(StretchPolicy.Ratio(0.33333334f))
  }
}

/*
 * Supplies the starting split state, a ratio of 0.5, so both diff sides open at equal width.
 */
package fleet.diff.frontend

import elnovia.ui.components.split.SplitState

internal object DiffTabEntityViewRenderDiffTabSplitStateClosure : () -> SplitState {
  override fun invoke(): SplitState = SplitState.Ratio(ratio = 0.5f)
}

/*
 * Factory that creates a new SplitState from the fixed ratio stretch policy on each call.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy

internal class ListWithPreviewInnerListWithPreviewSplitStateClosure(private val splitStretchPolicy: StretchPolicy.Ratio) : Function0<SplitState> {
  override operator fun invoke(): SplitState = SplitState.fromPolicy(splitStretchPolicy)
}
